/*
 * Static helpers that post and remove work on one Handler bound to the main looper.
 */
package com.dravira.earlyaccess.module.videobox.thread;

import android.os.Handler;
import android.os.Looper;

public class UiHandler {

    private static Handler handler = new Handler(Looper.getMainLooper());

    public static Handler getHandler() {
        return handler;
    }

    public static void post(Runnable r) {
        // A delay of 0 still queues the runnable, so it never runs inline in the caller.
        postDelayed(r, 0);
    }

    public static void postDelayed(Runnable r, long delay) {
        handler.postDelayed(r, delay);
    }


    public static void postAtFront(Runnable resetThumbnail) {
        // The runnable jumps ahead of everything already queued on the main looper.
        handler.postAtFrontOfQueue(resetThumbnail);
    }

    public static void remove(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    public static void removeMessages(int whatEvent) {
        // Removes only messages with this what code, not posted runnables.
        handler.removeMessages(whatEvent);
    }
}
