/*
 * Holds at most one GameRuntime session and forwards each game and input call to it, or returns 0,
 * 0.0, false or null when none exists. The constructor copies host settings from LaunchInfo,
 * initialises the input-sender config and the network manager, and registers itself in GameHolder.
 * Start and lifecycle methods are synchronized on this object and refuse a second session with
 * error 8001. The session is cleared only through the onExit callback. Input and query methods
 * skip the lock and read the field once into a local.
 */
package com.renlaro.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import im.sdk.log.Logger;

import com.prirevex.remotecontrol.InputSenderConfig;

class GameSdkImpl implements GameSdk, GameRuntime.ExitListener {

    /**
     * Application context taken from the constructor argument.
     */
    public final Context appContext;
    /**
     * Copied from getProxyIp at construction.
     */
    public final String serverHost;
    /**
     * Copied from getProxyDomain at construction.
     */
    public final String accessKey;
    /**
     * Copied from getIp at construction.
     */
    public final String appId;
    /**
     * Non-null from a successful start until onExit; written only under this object's lock.
     */
    private GameRuntime session;

    public GameSdkImpl(Context context, LaunchInfo param) {
        // Stores the application context rather than the one passed in, so long-lived SDK state
        // does not keep an Activity reachable.
        appContext = context.getApplicationContext();
        appId = param.getIp();
        serverHost = param.getProxyIp();
        accessKey = param.getProxyDomain();
        InputSenderConfig.init(context);
        // Registration here lets JniBridge, BlackScreenChecker and NetworkPinger reach this
        // instance through GameHolder.getGame.
        GameHolder.setGame(this);
        GameHolder.setContext(appContext);
        com.renlaro.network.NetworkManager.getInstance().init(appContext, param.getProxyDomain(), param.getApplyIp());
    }

    @Override
    public synchronized void startWithSeed(Activity activity, FrameLayout container, int appId, boolean h265, int resolutionId, String token, long promoCode, PlayConfig playConfig, GameStatusListener eventListener, boolean disableVariableRate) {
        // A duplicate start is reported straight to the caller's listener, not through the running
        // session, with error 8001 and a Chinese-language message.
        if (session != null) {
            Logger.e("Game is already running, cannot start a new one!");
            eventListener.onError(false, 8001, "游戏正在运行中, 无法再次启动!");
            return;
        }

        session = new GameRuntime(activity, container, appId, h265, resolutionId, token, promoCode, playConfig, disableVariableRate, eventListener);
        session.setExitListener(this);
        session.onExit();
    }

    @Override
    public void sendLeftAxis(int deviceType, float xAxis, float yAxis) {
        // Reading the field once into a local means a concurrent onExit that nulls it between the
        // check and the call cannot cause a NullPointerException.
        GameRuntime session = this.session;
        if (session != null) {
            session.sendLeftAxis(deviceType, xAxis, yAxis);
        }
    }

    @Override
    public synchronized boolean isRunning() {
        return session != null;
    }

    @Override
    public int getVideoWidth() {
        GameRuntime session = this.session;
        return session != null ? session.getVideoWidth() : 0;
    }

    @Override
    public synchronized void stop() {
        if (session != null) {
            session.stop();
        }
    }

    @Override
    public void enableLog(boolean enable) {
        // Switches both the Java logger and the native layer's logging.
        Logger.setEnabled(enable);
        JniBridge.enableLog(enable);
    }

    @Override
    public synchronized void onGameStarted() {
        if (session != null) {
            session.onGameStarted();
        }
    }

    @Override
    public int getVideoHeight() {
        GameRuntime session = this.session;
        return session != null ? session.getVideoHeight() : 0;
    }

    @Override
    public Context getContext() {
        return appContext;
    }

    @Override
    public float getVolume() {
        GameRuntime session = this.session;
        return session != null ? session.getVolume() : 0.0F;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public synchronized void onExit() {
        Logger.e("Game exited: " + session);
        session = null;
    }

    @Override
    public synchronized void onPause() {
        if (session != null) {
            session.onPause();
        }
    }

    @Override
    public synchronized void onResume() {
        if (session != null) {
            session.onResume();
        }
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        GameRuntime session = this.session;
        if (session != null) {
            session.onTouchEvent(event);
        }
    }

    @Override
    public void setVolume(float volume) {
        GameRuntime session = this.session;
        if (session != null) {
            session.setVolume(volume);
        }
    }

    @Override
    public void sendRightAxis(int deviceType, float xAxis, float yAxis) {
        GameRuntime session = this.session;
        if (session != null) {
            session.sendRightAxis(deviceType, xAxis, yAxis);
        }
    }

    @Override
    public void sendCommand(String command) {
        GameRuntime session = this.session;
        if (session != null) {
            session.sendCommand(command);
        }
    }

    @Override
    public String getServerHost() {
        return serverHost;
    }

    @Override
    public synchronized void start(Activity activity, FrameLayout container, int appId, boolean h265, int resolutionId, String token, int promoCode, PlayConfig playConfig, GameStatusListener eventListener, boolean disableVariableRate) {
        if (session != null) {
            Logger.e("Game is already running, cannot start a new one!");
            eventListener.onError(false, 8001, "游戏正在运行中, 无法再次启动!");
            return;
        }

        // With no config, 1280x720 at 60 fps and bitrate 3000 is used.
        if (playConfig == null) {
            playConfig = new PlayConfig.PlayConfigBuilder()
                    .setBitRate(3000)
                    .setFps(60)
                    .setHeight(720)
                    .setWidth(1280)
                    .setGameTools("123487")
                    .build();
        }

        // The constructor gets a fixed string and the wall-clock milliseconds modulo 60000, always
        // in 0..59999; a time ending in 123456 gives 23456. The caller's token and promoCode go to
        // startGame instead.
        session = new GameRuntime(activity, container, appId, h265, resolutionId, "ssh11au/jhectPQF+8ksIz7Xnbm+TD/XuBXdaGIajtfGJ4HRoDWb2aShwRmud0Q/AwqmMr", System.currentTimeMillis() % 60000L, playConfig, disableVariableRate, eventListener);
        session.setExitListener(this);
        session.startGame(token, promoCode);
    }

    @Override
    public synchronized boolean canSetQuality(int width, int height) {
        // Returns false without a session; holds the lock while the session answers.
        return session != null ? session.canSetQuality(width, height) : false;
    }

    @Override
    public boolean isReady() {
        GameRuntime session = this.session;
        return session != null ? session.isReady() : false;
    }

    @Override
    public void sendKeyCode(int deviceType, int eventCode, int action) {
        GameRuntime session = this.session;
        if (session != null) {
            session.sendKeyCode(deviceType, eventCode, action);
        }
    }

    @Override
    public void sendAxis(int deviceType, float xAxis, float yAxis) {
        GameRuntime session = this.session;
        if (session != null) {
            session.sendAxis(deviceType, xAxis, yAxis);
        }
    }

    @Override
    public void sendMouseInput(int pointerId, int eventAction, int buttonCode, float x, float y) {
        GameRuntime session = this.session;
        if (session != null) {
            session.sendMouseInput(pointerId, eventAction, buttonCode, x, y);
        }
    }

    @Override
    public void sendRcInput(int inputType, int eventCode, int action, int x, int y, int z) {
        GameRuntime session = this.session;
        if (session != null) {
            session.sendRcInput(inputType, eventCode, action, x, y, z);
        }
    }

    @Override
    public void pushAudioFrame(byte[] data, long timeMs) {
        GameRuntime session = this.session;
        if (session != null) {
            session.pushAudioFrame(data, timeMs);
        }
    }

    @Override
    public synchronized void notifyInfo(int what, String msg, Object value) {
        if (session != null) {
            session.notifyInfo(what, msg, value);
        }
    }

    @Override
    public synchronized void notifyError(boolean syncCallback, int errorCode, String errorMsg) {
        if (session != null) {
            session.notifyError(syncCallback, errorCode, errorMsg);
        }
    }

    @Override
    public boolean checkFrame(Bitmap bitmap) {
        GameRuntime session = this.session;
        if (session != null) {
            return session.checkFrame(bitmap);
        }
        return false;
    }

    @Override
    public Bitmap captureFrame(float scale) {
        GameRuntime session = this.session;
        if (session != null) {
            return session.captureFrame(scale);
        }
        return null;
    }

    @Override
    public void sendString(String text) {
        GameRuntime session = this.session;
        if (session != null) {
            session.sendString(text);
        }
    }
}
