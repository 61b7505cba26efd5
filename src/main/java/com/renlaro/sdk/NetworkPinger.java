/*
 * Measures round-trip latency to one host on a background thread and reports averages to the game.
 * Each pass times InetAddress.isReachable with a 3 s timeout and falls back to the system ping
 * when that fails; a failure or exception counts as 3000 ms. Samples taken about every 300 ms
 * accumulate, and once a window has run past 3 s their average goes out as info 80003 and the
 * window restarts. The lock guards the accumulators and the thread reference shared by start, stop
 * and the loop.
 */
package com.renlaro.sdk;

import android.os.SystemClock;

import java.net.InetAddress;

public class NetworkPinger implements Runnable {
    private static final int TIMEOUT_MS = 3 * 1000;
    private static final int SAMPLE_INTERVAL_MS = 300;
    private static final int REPORT_INTERVAL_MS = 3 * 1000;

    private volatile boolean running;
    private long latencySum;
    private int sampleCount;
    private String host;
    private volatile Thread thread;
    private long windowStartMs;

    public NetworkPinger() {
    }

    public synchronized void start(String host) {
        // While a measurement runs, a second start is ignored, even with a different host.
        if (running) return;
        running = true;
        this.host = host;
        thread = new Thread(this);
        thread.start();
    }

    public void run() {
        // Accumulators reset at the start of each run, so a restart does not carry over stale
        // samples.
        sampleCount = 0;
        latencySum = 0;
        windowStartMs = 0;

        while (running && thread == Thread.currentThread()) {
            long sampleMs = 0L;

            try {
                long connectTs = SystemClock.uptimeMillis();
                if (InetAddress.getByName(host).isReachable(TIMEOUT_MS)) {
                    sampleMs = SystemClock.uptimeMillis() - connectTs;
                } else {
                    // fall back to the system ping command
                    connectTs = SystemClock.uptimeMillis();
                    // One numeric-only ping; waitFor blocks until it exits, and exit code 0 counts
                    // as a reply.
                    if (Runtime.getRuntime().exec(new String[]{"ping", "-n", "-c", "1", host}).waitFor() == 0) {
                        sampleMs = SystemClock.uptimeMillis() - connectTs;
                    } else {
                        sampleMs = TIMEOUT_MS;
                    }
                }
            } catch (Exception e) {
                sampleMs = TIMEOUT_MS;
            }

            float average = -1f;
            synchronized (this) {
                // A thread replaced by a newer start leaves without counting its sample.
                if (thread != Thread.currentThread()) break;
                latencySum += sampleMs;
                sampleCount++;

                long now = SystemClock.uptimeMillis();
                // A zero start marks a fresh window; the first sample opens it and is counted in
                // it.
                if (windowStartMs <= 0) {
                    windowStartMs = now;
                }
                if (sampleCount > 0 && now - windowStartMs > REPORT_INTERVAL_MS) {
                    // For example, 10 samples totalling 500 ms report 50.0, after which the
                    // counters restart.
                    average = (float) latencySum * 1f / sampleCount;
                    sampleCount = 0;
                    latencySum = 0;
                    windowStartMs = now;
                }
            }
            // Reported outside the lock: the game's notifyInfo and its stop, which calls stop()
            // here, both hold the game's lock.
            if (average >= 0) {
                GameHolder.getGame().notifyInfo(80003, "", average);
            }

            try {
                Thread.sleep(SAMPLE_INTERVAL_MS);
            } catch (InterruptedException ignored) {
            }
        }
    }

    /**
     * Interrupting wakes the loop from its sleep; a later start may launch a new thread because
     * running is false again.
     */
    public synchronized void stop() {
        running = false;
        if (thread != null) {
            thread.interrupt();
        }
    }
}
