/*
 * Counts a remaining time down in 1 s steps, exposes the latest value through getRemainingMillis,
 * and calls CloudGameFloatManager.autoExit when time runs out; stop() cancels without exiting.
 */
package com.dravira.earlyaccess.module.cloudgame;

import android.os.CountDownTimer;

class SuccessCountDown {
    private static final String TAG = "QueueSuccessCountDown";

    private long remainingMillis;
    private CountDownTimer timer;

    public long getRemainingMillis() {
        return remainingMillis;
    }

    public void start(long remainingMillis) {
        if (timer != null) {
            timer.cancel();
        }
        // 100 ms is added, so start(5000) runs for 5100 ms; any earlier timer was cancelled above,
        // so only one runs.
        this.remainingMillis = remainingMillis + 100;
        timer = new CountDownTimer(this.remainingMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                SuccessCountDown.this.remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                SuccessCountDown.this.remainingMillis = 0;
                // The timer is cleared before autoExit, so a later stop() finds nothing to cancel.
                timer = null;
                CloudGameFloatManager.getInstance().autoExit();
            }
        };

        timer.start();
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
