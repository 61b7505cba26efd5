/*
 * Public static mutable strings for two keys and two encryption tags; any code can reassign them.
 */
package com.dravira.earlyaccess.module.security;

public class EncryptConfig {
    public static String primaryKey = "";
    public static String ENCRYPT_TAG = "wdj_encrypt";
    public static String TEST_ENCRYPT_TAG = "wdj_encrypt_test";
    public static String secondaryKey = "";
}
