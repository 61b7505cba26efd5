/*
 * Annotation type that only holds three integer flag constants, numbered one to three.
 */
package com.dravira.earlyaccess.chat.bean.message;

public @interface MessageFlag {
    int FLAG_ONE = 1;
    int FLAG_TWO = 2;
    int FLAG_THREE = 3;
}
