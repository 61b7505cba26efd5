/*
 * Pairs a byte code with a text, both public and mutable.
 */
package com.dravira.earlyaccess.module.user.account;

public class ByteStringPair {
    public byte code;
    public String text;

    public ByteStringPair(byte code, String text) {
        this.code = code;
        this.text = text;
    }
}
