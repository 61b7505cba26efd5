/*
 * Integer constants, implicitly public static final, shared by any class that refers to or
 * implements this interface.
 */
package com.dravira.earlyaccess.fragment.bean;

public interface CodeConstants
{
    int CODE_NEG_125 = -125;
    int CODE_121 = 121;

    int CODE_124 = 124;

    int CODE_128 = 128;
    int CODE_129 = 129;
    int CODE_130 = 130;
    int CODE_131 = 131;
}
