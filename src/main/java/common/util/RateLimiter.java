/*
 * Sliding-window limiter allowing at most maxCount events per windowMillis. Timestamps are kept
 * newest first and trimmed to maxCount entries. A maxCount of zero or less turns limiting off.
 */
package common.util;

import java.util.LinkedList;

public class RateLimiter {
    private LinkedList<Long> timestamps = new LinkedList<>();
    private long windowMillis;
    private int maxCount;

    public RateLimiter(long windowMillis, int maxCount) {
        this.windowMillis = windowMillis;
        this.maxCount = maxCount;
    }

    private boolean isWithinLimit() {
        long deadline = System.currentTimeMillis() - windowMillis;
        if (timestamps.size() < maxCount) {
            return true;
        }
        // Allowed when the oldest kept stamp has left the window: with maxCount 3, window 1000 and
        // stamps 0, 400, 800, a call at 900 is refused, and one at 1001 passes since 0 < 1.
        return timestamps.get(maxCount - 1) < deadline;
    }

    private void addTimestamp() {
        // With limiting off, nothing is recorded.
        if (maxCount > 0) {
            long currentTimeMillis = System.currentTimeMillis();
            timestamps.addFirst(currentTimeMillis);
        }

    }

    private void trimTimestamps() {
        int oversize = timestamps.size() - maxCount;
        if (oversize > 0) {
            for (int i = 0; i < oversize; i++) {
                timestamps.removeLast();
            }
        }
    }

    public synchronized boolean isAllowed() {
        if (maxCount <= 0) {
            return true;
        }
        return isWithinLimit();
    }

    public synchronized void record() {
        addTimestamp();
        if (maxCount > 0) {
            trimTimestamps();
        }
    }

    /**
     * Check and record happen under one lock, unlike separate isAllowed and record calls.
     */
    public synchronized boolean tryAcquire() {
        if (maxCount <= 0) {
            return true;
        }
        if (!isWithinLimit()) {
            return false;
        }
        addTimestamp();
        trimTimestamps();
        return true;
    }
}
