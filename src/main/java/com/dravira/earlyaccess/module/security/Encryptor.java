/*
 * Common contract for the encryptors: string and byte encryption and decryption, format check,
 * availability and type.
 */
package com.dravira.earlyaccess.module.security;

public interface Encryptor {
    String encryptString(String content);
    byte[] encryptBytes(byte[] content);
    String decryptString(String content);
    byte[] decryptBytes(byte[] content);
    boolean isEncrypted(byte[] content);
    boolean isAvailable();
    EncryptType getType();
}
