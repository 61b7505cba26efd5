/*
 * Computes lowercase hex MD5 digests; the String form encodes its text as UTF-8 and delegates to
 * the byte form, and both return null instead of throwing.
 */
package com.pp.downloadx.util;

import android.text.TextUtils;

import java.security.MessageDigest;

public class Md5Utils {

    public static String md5Hex(byte[] bytes) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(bytes);
            bytes = md.digest();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xff maps the signed byte to 0–255, and the zero pad keeps each
                // byte at two characters, e.g. 0x0a gives "0a", so the result is 32 characters
                // long.
                String hex = Integer.toHexString(bytes[i] & 0xff);
                if (hex.length() == 1) {
                    sb.append("0");
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String md5Hex(String text) {

        // Null or empty text returns null, not the digest of zero bytes.
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        try {
            byte[] bytes = text.getBytes("UTF-8");
            return md5Hex(bytes);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;

    }
}
