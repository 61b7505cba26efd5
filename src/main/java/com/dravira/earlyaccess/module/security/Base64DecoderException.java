package com.dravira.earlyaccess.module.security;

public class Base64DecoderException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Constructs a <code>Base64DecoderException</code> with a detail message.
     * @param s the detail message.
     */
    public Base64DecoderException(String s) {
        super(s);
    }
}
