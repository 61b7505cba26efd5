package com.dravira.earlyaccess.module.security;

import android.util.Base64;

/**
 * Base64 text form of cipher keys and encrypted payloads.
 */
public class CipherKeyProvider {

    public static String encodeBase64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decodeBase64(String text) throws Base64DecoderException {
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new Base64DecoderException(e.getMessage());
        }
    }
}
