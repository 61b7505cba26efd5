package com.dravira.earlyaccess.chat.listener;

/**
 * onProgress reports intermediate steps; onSuccess marks completion.
 */
public interface ProgressCallback {
    void onSuccess();

    void onProgress(int progress);
}
