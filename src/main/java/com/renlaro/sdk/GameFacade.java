/*
 * Static entry point for the host app. init builds one GameSdkImpl, and every other method
 * forwards to it unchanged, so init has to run first. start and startWithSeed also record the play
 * options in gameOptions before delegating.
 */
package com.renlaro.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class GameFacade {

    /**
     * Volatile so the double-checked locking in init publishes a fully built instance to other
     * threads.
     */
    private static volatile GameSdk sdk;
    /**
     * Holds the options from the latest start call, even a null one. It is written before
     * delegating, so it changes even when the SDK rejects the start because a game is already
     * running.
     */
    public static PlayConfig gameOptions;

    /**
     * The outer check skips the lock once the SDK exists; the inner one stops two racing threads
     * from each building an SDK. Later calls, with any arguments, have no effect.
     */
    public static void init(Context playContext, LaunchInfo launchInfo) {
        if (sdk == null) {
            synchronized (GameFacade.class) {
                if (sdk == null) {
                    sdk = new GameSdkImpl(playContext, launchInfo);
                }
            }
        }
    }

    public static void setVolume(float value) {
        sdk.setVolume(value);
    }

    public static String getServerHost() {
        return sdk.getServerHost();
    }

    public static Context getContext() {
        return sdk.getContext();
    }

    public static int getVideoWidth() {
        return sdk.getVideoWidth();
    }

    public static int getVideoHeight() {
        return sdk.getVideoHeight();
    }

    public static float getVolume() {
        return sdk.getVolume();
    }

    public static boolean isRunning() {
        return sdk.isRunning();
    }

    public static void pause() {
        sdk.onPause();
    }

    public static void resume() {
        sdk.onResume();
    }

    public static boolean isReady() {
        return sdk.isReady();
    }

    public static void sendCommand(String command) {
        sdk.sendCommand(command);
    }

    public static void sendRightAxis(int deviceType, float xAxis, float yAxis) {
        sdk.sendRightAxis(deviceType, xAxis, yAxis);
    }

    public static String getAppId() {
        return sdk.getAppId();
    }

    public static void sendAxis(int deviceType, float xAxis, float yAxis) {
        sdk.sendAxis(deviceType, xAxis, yAxis);
    }

    public static void enableLog(boolean enable) {
        sdk.enableLog(enable);
    }

    /**
     * Takes promoCode as a long, whereas start takes an int.
     */
    public static void startWithSeed(Activity hostActivity, FrameLayout gameContainer, int appId, boolean h265, int resolutionId, String vendor, long promoCode, PlayConfig options, GameStatusListener eventListener, boolean disableVariableKey) {
        gameOptions = options;
        sdk.startWithSeed(hostActivity, gameContainer, appId, h265, resolutionId, vendor, promoCode, options, eventListener, disableVariableKey);
    }

    /**
     * When options is null, GameSdkImpl substitutes a 1280x720, 60 fps default config, but
     * gameOptions still stores null.
     */
    public static void start(Activity hostActivity, FrameLayout gameContainer, int gameId, boolean h265, int resolutionId, String vendor, int promoCode, PlayConfig options, GameStatusListener eventListener, boolean disableVariableKey) {
        gameOptions = options;
        sdk.start(hostActivity, gameContainer, gameId, h265, resolutionId, vendor, promoCode, options, eventListener, disableVariableKey);
    }

    public static boolean canSetQuality(int width, int height) {
        return sdk.canSetQuality(width, height);
    }

    /**
     * Asks the session to stop; isRunning stays true until the session reports its exit.
     */
    public static void stop() {
        sdk.stop();
    }

    public static void sendString(String text) {
        sdk.sendString(text);
    }

    public static void sendKeyCode(int deviceType, int eventCode, int action) {
        sdk.sendKeyCode(deviceType, eventCode, action);
    }

    public static void sendLeftAxis(int deviceType, float xAxis, float yAxis) {
        sdk.sendLeftAxis(deviceType, xAxis, yAxis);
    }

    public static void sendMouseInput(int pointerId, int eventAction, int event, float x, float y) {
        sdk.sendMouseInput(pointerId, eventAction, event, x, y);
    }

    public static void sendRcInput(int inputType, int eventCode, int action, int xBegin, int yBegin, int speed) {
        sdk.sendRcInput(inputType, eventCode, action, xBegin, yBegin, speed);
    }

    /**
     * Forwards to the SDK's onTouchEvent; nothing happens without a session.
     */
    public static void handleTouchEvent(MotionEvent event) {
        sdk.onTouchEvent(event);
    }

    public static void pushAudioFrame(byte[] audioData, long timestamp) {
        sdk.pushAudioFrame(audioData, timestamp);
    }

    /**
     * Returns null when no session exists.
     */
    public static Bitmap captureFrame(float scale) {
        return sdk.captureFrame(scale);
    }

    /**
     * Returns false when no session exists.
     */
    public static boolean checkFrame(Bitmap bitmap) {
        return sdk.checkFrame(bitmap);
    }
}
