/*
 * Error callback with overloads for a numeric code or a text message.
 */
package com.dravira.earlyaccess.chat.listener;

public interface ErrorCallback {
    void onError(int errorCode);

    void onError(String errorMessage);
}
