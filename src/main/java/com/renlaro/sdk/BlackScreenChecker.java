/*
 * Polls the current game's video on a background thread until a captured frame shows color, then
 * reports that the game has started. On each pass it sizes a bitmap to one tenth of the video
 * dimensions, has the game fill it through checkFrame, and runs ColorChecker on the result. A
 * colorful frame sends info 80043 with the elapsed milliseconds and calls onGameStarted. If ten
 * seconds pass without success, a single 80042 info reports whether capture succeeded, failed or
 * had no bitmap. start and stop share the volatile running flag and thread reference.
 */
package com.renlaro.sdk;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.SystemClock;

import common.lib.util.ColorChecker;
import im.sdk.log.Logger;

public class BlackScreenChecker {
    private static final long checkIntervalMs = 500L;
    /**
     * Volatile because stop() runs on another thread; the loop exits when this turns false.
     */
    private volatile boolean running;
    /**
     * Set by start(); the loop keeps running only while this still points at the polling thread.
     */
    private volatile Thread thread;

    public BlackScreenChecker() {
    }

    /**
     * Clears the flag first, then interrupts, so a thread asleep in its 500 ms wait wakes at once,
     * sees running false, and goes on to recycle its bitmap.
     */
    public void stop() {
        this.running = false;
        if (this.thread != null) {
            this.thread.interrupt();
        }

    }

    @TargetApi(24)
    public void start() {
        // Calling start while a check is active does nothing; a finished check sets running false,
        // so a later start can begin a fresh one.
        if (!this.running) {
            this.running = true;
            this.thread = new Thread(new Runnable() {
                public void run() {
                    long startTime = SystemClock.uptimeMillis();
                    boolean errorSent = false;
                    Bitmap bitmap = null;

                    // The identity test ends this loop if a later start() replaced thread, so only
                    // the newest thread keeps polling.
                    while(BlackScreenChecker.this.running && BlackScreenChecker.this.thread == Thread.currentThread()) {
                        // The bitmap is made lazily and retried each pass, because the video size
                        // reads 0 until a session reports one. For example, 1280x720 video gives a
                        // 128x72 bitmap.
                        if(bitmap == null) {
                            int height = (int)((double)GameHolder.getGame().getVideoHeight() * 0.1D);
                            final int width = (int)((double)GameHolder.getGame().getVideoWidth() * 0.1D);
                            Logger.log(String.format("BlackScreenChecker# width = %s, height = %s", height, width), new Object[0]);
                            if (height > 0 && width > 0) {
                                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                            }
                        }


                        boolean captureSuccess = false;
                        if (bitmap != null) {
                            // GameSdkImpl returns false here when no session exists, so that case
                            // counts as a failed capture.
                            captureSuccess = GameHolder.getGame().checkFrame(bitmap);
                            Logger.log("BlackScreenChecker# ret = " + captureSuccess, new Object[0]);
                            if (captureSuccess) {
                                long checkStart= SystemClock.uptimeMillis();
                                boolean colorful = ColorChecker.isColorful(bitmap);
                                long timeCosts = SystemClock.uptimeMillis()-checkStart;
                                Logger.log("BlackScreenChecker# colorful = " + colorful + ", time="+timeCosts, new Object[0]);
                                if (colorful) {
                                    // Cleared before breaking, so a later start() is not blocked
                                    // by a stale running flag.
                                    BlackScreenChecker.this.running = false;
                                    Logger.log("BlackScreenChecker# game start successfully.", new Object[0]);
                                    GameHolder.getGame().notifyInfo(80043, "", SystemClock.uptimeMillis() - startTime);
                                    GameHolder.getGame().onGameStarted();
                                    break;
                                }
                            }
                        }

                        // errorSent limits the timeout report to once per run; polling continues
                        // after it is sent.
                        if(!errorSent && SystemClock.uptimeMillis()-startTime>10*1000){
                            errorSent=true;
                            // The reason reflects only the latest pass: capture_success,
                            // null_bitmap when no bitmap could be sized, or capture_fail.
                            GameHolder.getGame().notifyInfo(80042, "", captureSuccess? "capture_success":(bitmap==null?"null_bitmap":"capture_fail"));
                        }

                        try {
                            // The interrupt from stop() is swallowed here; the loop condition then
                            // sees running false and exits.
                            Thread.sleep(BlackScreenChecker.checkIntervalMs);
                        } catch (InterruptedException localInterruptedException1) {
                        }
                    }

                    // Runs however the loop ended, so the bitmap is released after success, after
                    // stop and after replacement.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        try {
                            bitmap.recycle();
                        }
                        catch (Exception e) {
                            Logger.logException(e);
                        }
                    }

                }
            }, "Black-Screen-Checker");
            this.thread.start();
        }
    }
}
