package com.pp.downloadx.engine;

import java.util.ArrayList;
import java.util.List;

// Keeps the last 10 speed samples and estimates a speed from their weighted average.
public final class SpeedEstimator {
    /**
     * Sliding window of at most 10 samples. The oldest is dropped first.
     */
    private List<Long> mSpeedVals = new ArrayList<>(10);
    /**
     * Waits between sending a segment request and its response, in milliseconds.
     */
    private long mRestTimeTotal;
    private int mRestTimeCount;

    public synchronized void addRestTime(long millis) {
        mRestTimeTotal += millis;
        mRestTimeCount++;
    }

    /**
     * 0 until a segment request has been answered.
     */
    public synchronized long getAverageRestTime() {
        return mRestTimeCount == 0 ? 0 : mRestTimeTotal / mRestTimeCount;
    }

    public void addSample(long speed) {
        if (mSpeedVals.size() >= 10) {
            mSpeedVals.remove(0);
        }
        mSpeedVals.add(speed);
    }

    /**
     * Never reports less than the current speed.
     */
    public long atLeastEstimate(long speed) {
        long predictSpeed = estimate();
        if (speed > predictSpeed) {
            return speed;
        }

        return predictSpeed;
    }

    public long estimate() {
        // With no samples the estimate is 0.
        if (mSpeedVals.size() == 0) {
            return 0;
        }

        long total = 0;
        float factor = 1f / mSpeedVals.size();
        float sum = 0;
        for (int i = mSpeedVals.size() - 1; i >= 0; i--) {
            long per = mSpeedVals.get(i);
            float k = 1 - i * factor;
            total += per * k;
            sum += k;
        }

        return (long) (total / sum);
    }
}
