/*
 * Callback that gets a Boolean result, used for encryptor init outcomes.
 */
package com.dravira.earlyaccess.module.security;

public interface BooleanCallback {
    void onResult(Boolean success);
}
