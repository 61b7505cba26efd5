package com.dravira.earlyaccess.chat.bean.model;

/**
 * Which user fields a user search matches.
 */
public enum SearchUserType {
    General,
    NameOrMobile,
    Name,
    Mobile
}
