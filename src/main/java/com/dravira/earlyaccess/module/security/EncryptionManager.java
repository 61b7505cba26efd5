/*
 * Single entry point for encrypting and decrypting strings and bytes. It holds one M9Encryptor and
 * one WsEncryptor and picks one again on each call: the WsEncryptor when it reports available,
 * otherwise M9Encryptor. init starts the WsEncryptor setup and logs its outcome through
 * WsInitStat, so before init finishes calls may go to M9Encryptor and afterwards to the other.
 */
package com.dravira.earlyaccess.module.security;

import android.content.Context;

public class EncryptionManager {
    private static final EncryptionManager INSTANCE = new EncryptionManager();
    private M9Encryptor m9Encryptor = new M9Encryptor();
    private WsEncryptor fallbackEncryptor = new WsEncryptor();

    /**
     * Chosen per call rather than once, so data encrypted before the fallback becomes available
     * may be decrypted later by a different encryptor.
     */
    private Encryptor currentEncryptor() {
        if (fallbackEncryptor.isAvailable()) {
            return fallbackEncryptor;
        }
        return m9Encryptor;
    }

    private EncryptionManager() {
    }

    public static EncryptionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Until this runs and the fallback reports available, every call uses M9Encryptor.
     */
    public void init(Context context) {
        fallbackEncryptor.init(context, new BooleanCallback() {
            @Override
            public void onResult(Boolean success) {
                WsInitStat.logInitResult(success);
            }
        });
    }

    public WsEncryptor getFallbackEncryptor() {
        return fallbackEncryptor;
    }

    public M9Encryptor getM9Encryptor() {
        return m9Encryptor;
    }

    public String encrypt(String content) {
        return currentEncryptor().encryptString(content);
    }

    public String decrypt(String content) {
        return currentEncryptor().decryptString(content);
    }

    public byte[] encryptBytes(byte[] content) {
        return currentEncryptor().encryptBytes(content);
    }

    public byte[] decryptBytes(byte[] content) {
        return currentEncryptor().decryptBytes(content);
    }
}
