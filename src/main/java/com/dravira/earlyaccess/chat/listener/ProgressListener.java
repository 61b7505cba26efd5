/*
 * Listener reporting byte counts, a file name and an integer progress value.
 */
package com.dravira.earlyaccess.chat.listener;

public interface ProgressListener {
    void onBytes(long curr, long total);
    void onName(String fileName);
    void onProgress(int progress);
}
