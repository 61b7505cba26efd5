/*
 * Adds to GameCore what only the facade needs: two ways to start a session, the server host, app
 * id, app context, a running check and a log switch. GameSdkImpl implements it.
 */
package com.renlaro.sdk;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

interface GameSdk extends GameCore {

    /**
     * Differs from start in taking promoCode as a long.
     */
    void startWithSeed(Activity activity, FrameLayout container,
                       int appId, boolean h265, int resolutionId,
                       String token, long promoCode, PlayConfig playConfig,
                       GameStatusListener listener, boolean disableVariableRate);

    void start(Activity activity, FrameLayout container, int appId,
               boolean h265, int resolutionId, String token,
               int promoCode, PlayConfig playConfig, GameStatusListener listener,
               boolean disableVariableRate);

    String getServerHost();

    boolean isRunning();

    void enableLog(boolean enable);

    Context getContext();

    String getAppId();
}
