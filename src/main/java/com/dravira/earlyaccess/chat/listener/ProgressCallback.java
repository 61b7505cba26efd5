package com.dravira.earlyaccess.chat.listener;

/**
 * Outcome of a chat operation: onSuccess marks completion, onFailure carries the server's
 * message; onProgress reports intermediate steps of the operations that have any.
 */
public interface ProgressCallback {
    void onSuccess();

    void onFailure(String message);

    default void onProgress(int progress) {
    }
}
