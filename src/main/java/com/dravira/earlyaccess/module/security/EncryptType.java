/*
 * Names the two encryptor kinds; each constant carries a name string returned by getName.
 */
package com.dravira.earlyaccess.module.security;

public enum EncryptType {

    M9(""), WS("");

    private String mName;
    EncryptType(String name) {
        this.mName = name;
    }
    public String getName() {
        return mName;
    }

}
