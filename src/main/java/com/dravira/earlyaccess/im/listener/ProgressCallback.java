package com.dravira.earlyaccess.im.listener;

public interface ProgressCallback {

    void onProgress(int progress);

    void onSuccess();

}
