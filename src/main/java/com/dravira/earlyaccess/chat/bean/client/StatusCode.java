/*
 * Groups nine integer status constants from -6 through 2, each named after its own value.
 */
package com.dravira.earlyaccess.chat.bean.client;

/**
 * 客户端状态码
 **/
public interface StatusCode {

    int statusMinus6 = -6;

    int statusMinus5 = -5;

    int statusMinus4 = -4;

    int statusMinus3 = -3;

    int statusMinus2 = -2;

    int statusMinus1 = -1;

    int statusZero = 0;

    int statusOne = 1;

    int statusTwo = 2;
}
