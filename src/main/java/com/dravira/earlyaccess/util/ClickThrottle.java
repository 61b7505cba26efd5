package com.dravira.earlyaccess.util;

import android.os.SystemClock;

/**
 * Lets one click through per interval (500 ms unless given); clicks in between are refused.
 */
public class ClickThrottle {
    private final long interval;
    private long lastPass;

    public ClickThrottle() {
        this(500L);
    }

    public ClickThrottle(long interval) {
        this.interval = interval;
        this.lastPass = -interval;
    }

    /**
     * True, and the interval starts again, when the last passed click is at least interval ago.
     */
    public boolean canClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastPass < interval) {
            return false;
        }
        lastPass = now;
        return true;
    }

    public boolean allowClick() {
        return canClick();
    }

    public boolean tryPass() {
        return canClick();
    }

    public boolean isClickAllowed() {
        return canClick();
    }
}
