/*
 * Host-side callbacks: readiness, info notices carrying a code, message and value, and errors
 * carrying a flag, code and message, plus the FrameListener methods.
 */
package com.renlaro.sdk;

public interface GameStatusListener extends FrameListener {

    void onReady();

    void onInfo(int infoCode, String msg, Object param);

    void onError(boolean fatal, int errorCode, String errorMsg);
}
