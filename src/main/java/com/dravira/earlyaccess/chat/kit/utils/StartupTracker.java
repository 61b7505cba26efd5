package com.dravira.earlyaccess.chat.kit.utils;

import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Times the app's start: startTrace(type) notes when a kind of start began, and
 * withType(type).markStage(name) reports how long after that a stage was reached.
 */
public class StartupTracker {
    private static final StartupTracker INSTANCE = new StartupTracker();

    private final Map<Integer, Long> startTimes = new ConcurrentHashMap<>();

    private StartupTracker() {
    }

    public static StartupTracker getInstance() {
        return INSTANCE;
    }

    public void startTrace(int type) {
        startTimes.put(type, SystemClock.elapsedRealtime());
    }

    public Trace withType(int type) {
        return new Trace(type);
    }

    public class Trace {
        private final int type;

        Trace(int type) {
            this.type = type;
        }

        /**
         * Reports nothing when the trace was never started.
         */
        public void markStage(String stage) {
            Long start = startTimes.get(type);
            if (start != null) {
                StatsReporter.reportStartupStage(type, stage, SystemClock.elapsedRealtime() - start);
            }
        }
    }
}
