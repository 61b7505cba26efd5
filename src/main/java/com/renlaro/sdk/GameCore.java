/*
 * Internal contract for a running game: video size, volume, quality, lifecycle, frame capture and
 * checks, commands and text, and routing of info and error notices, on top of the InputSink input
 * methods. GameHolder hands the single registered instance to background code.
 */
package com.renlaro.sdk;

import android.graphics.Bitmap;

interface GameCore extends InputSink {

    void notifyInfo(int infoCode, String message, Object param);

    void sendCommand(String command);

    int getVideoWidth();

    void stop();

    void onGameStarted();

    void notifyError(boolean syncCallback, int errorCode, String errorMsg);

    Bitmap captureFrame(float scale);

    int getVideoHeight();

    float getVolume();

    boolean canSetQuality(int width, int height);

    void onPause();

    boolean checkFrame(Bitmap bitmap);

    boolean isReady();

    void onResume();

    void setVolume(float volume);

    void sendString(String text);
}
