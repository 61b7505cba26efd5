/*
 * Times how long loading a chat's first page takes and reports it. A TimeRecordTask is built when
 * loading starts and records the start time and whether its target id was seen before. runTask
 * then runs it on the calling thread, which measures the elapsed milliseconds, sends them to
 * StatsReporter and writes a notice log. The static set of seen ids is shared by every task for
 * the life of the process, so firstLoad is true only for the first task built for each id.
 */
package com.dravira.earlyaccess.interlayer.messageservice;

import com.dravira.earlyaccess.chat.kit.utils.StatsReporter;
import com.dravira.earlyaccess.util.AppLog;

import java.util.HashSet;
import java.util.Set;

public class FirstPageRecorder {

    /**
     * Never cleared in this class, so each distinct target id stays recorded until the process
     * ends.
     */
    private static Set<String> loadedTargetIds = new HashSet<>();

    /**
     * Runs the task directly on the caller's thread; nothing is scheduled or deferred.
     */
    public static void runTask(TimeRecordTask task) {
        task.run();
    }

    public static class TimeRecordTask implements Runnable {

        private String targetId;
        private int chatType;
        private int count;
        private long startTime = 0;
        private boolean firstLoad = false;

        public TimeRecordTask(int chatType, String targetId, int count) {
            this.targetId = targetId;
            this.chatType = chatType;
            this.count = count;
            this.startTime = System.currentTimeMillis();
            // contains must be checked before add; in the reverse order firstLoad would always be
            // false.
            this.firstLoad = !loadedTargetIds.contains(targetId);
            loadedTargetIds.add(targetId);
        }

        @Override
        public void run() {
            // Elapsed time runs from construction to this call, e.g. built at 1000 ms and run at
            // 1350 ms gives 350.
            long costTime = System.currentTimeMillis() - startTime;
            StatsReporter.reportFirstPage(targetId, firstLoad, chatType, count, costTime);
            AppLog.logNotice("MessageService_TIME",
                    String.format("logFirstPage, targetId:%s, firstLoad:%s, chatType:%s, count:%s, costTime:%s",
                            targetId, firstLoad, chatType, count, costTime));
        }

        @Override
        public String toString() {
            return "TimeRecordTask{" +
                    "firstLoad=" + firstLoad +
                    ", startTime=" + startTime +
                    ", targetId='" + targetId + '\'' +
                    '}';
        }
    }
}
