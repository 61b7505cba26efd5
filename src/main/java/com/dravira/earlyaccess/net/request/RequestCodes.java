/*
 * Holds four integer constants, each named after its own value, for implementers and other code to
 * share.
 */
package com.dravira.earlyaccess.net.request;

public interface RequestCodes {

    int CODE_1738 = 1738;
    int CODE_1733 = 1733;
    int CODE_1734 = 1734;
    int CODE_1739 = 1739;

}
