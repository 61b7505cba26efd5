/*
 * Names eight kinds of user-info field, one constant for each field.
 */
package com.dravira.earlyaccess.module.user;

 public enum UserInfoTypeEnum {
    TYPE_USER_TOKEN,
    TYPE_AVATAR,
    TYPE_USER_NICKNAME,
    TYPE_GENDER,
    TYPE_AGE,
    TYPE_AREA,
    TYPE_MOBILE,
    TYPE_EMAIL
 }
