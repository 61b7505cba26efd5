/*
 * Input a game session accepts: key codes, combined, left and right analog axes, mouse and
 * remote-control events, host audio frames, and Android touch events. GameCore extends it, so each
 * game takes all of them.
 */
package com.renlaro.sdk;

import android.view.MotionEvent;

interface InputSink {

    void sendKeyCode(int deviceType, int eventCode, int action);

    void sendAxis(int deviceType, float xAxis, float yAxis);

    void sendMouseInput(int pointerId, int eventAction, int buttonCode, float x, float y);

    void sendRcInput(int inputType, int eventCode, int action, int x, int y, int z);

    void pushAudioFrame(byte[] data, long timeMs);

    void sendLeftAxis(int deviceType, float xAxis, float yAxis);

    void sendRightAxis(int deviceType, float xAxis, float yAxis);

    void onTouchEvent(MotionEvent motionEvent);
}
