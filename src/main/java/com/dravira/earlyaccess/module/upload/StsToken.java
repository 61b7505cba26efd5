/*
 * Holds the temporary credential fields that OssUploader.init parses with Gson from the token
 * response; accessKeyId, accessKeySecret, securityToken and expiration are then handed to the
 * upload client as they are. Gson fills the private fields by matching JSON keys to field names,
 * so renaming a field breaks that mapping. @Keep tells code shrinking to keep the class.
 */
package com.dravira.earlyaccess.module.upload;

import androidx.annotation.Keep;

@Keep
public class StsToken {
    private String accessKeyId;
    private String accessKeySecret;
    private String expiration;
    private String securityToken;
    private int statusCode;

    /**
     * No-arg constructor that Gson can use to create the object before it sets the fields.
     */
    public StsToken() {
    }

    public String getAccessKeyId() {
        return this.accessKeyId;
    }

    public String getAccessKeySecret() {
        return this.accessKeySecret;
    }

    public String getExpiration() {
        return this.expiration;
    }

    public String getSecurityToken() {
        return this.securityToken;
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String toString() {
        return "StsToken{accessKeyId='" + this.accessKeyId + '\'' + ", accessKeySecret='" + this.accessKeySecret + '\'' + ", expiration='" + this.expiration + '\'' + ", securityToken='" + this.securityToken + '\'' + ", statusCode=" + this.statusCode + '}';
    }
}
