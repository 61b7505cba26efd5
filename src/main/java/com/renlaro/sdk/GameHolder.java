/*
 * Static registry shared across the package. GameSdkImpl stores itself and the application context
 * here when it is constructed, and BlackScreenChecker, JniBridge and NetworkPinger reach the game
 * through getGame. A main-looper Handler is created on first request.
 */
package com.renlaro.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

class GameHolder {
    /**
     * Null until a GameSdkImpl is constructed; replaced whenever another one is built.
     */
    private static GameCore game;
    private static volatile Handler mainHandler;
    private static Context context;

    public static void setGame(GameCore game) {
        GameHolder.game = game;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Double-checked creation over a volatile field, so all callers share one Handler bound to the
     * main looper.
     */
    public static Handler getMainHandler() {
        if (mainHandler == null) {
            synchronized (GameHolder.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }

    public static void setContext(Context context) {
        GameHolder.context = context;
    }

    public static GameCore getGame() {
        return game;
    }
}
