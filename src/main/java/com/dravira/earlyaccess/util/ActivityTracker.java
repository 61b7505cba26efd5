package com.dravira.earlyaccess.util;

import android.app.Activity;

import com.dravira.earlyaccess.TalkApp;

/**
 * The app's top activity, from the list TalkApp keeps of its open activities.
 */
public class ActivityTracker {

    public static Activity getTopActivity() {
        TalkApp app = TalkApp.getInstance();
        return app == null ? null : app.getCurrTopActivity();
    }
}
