/*
 * Predicate over task info for picking tasks. The nested classes match by unique ID, by result
 * code name, by exact state, by any downloading state or by scheduler name, or they accept every
 * task.
 */
package com.pp.downloadx.interfaces;

import com.pp.downloadx.tags.DLState;

public interface IFinderMatch<T extends IDTaskInfo> {

    boolean match(T taskInfo);

    class UniqueMatch<T extends IDTaskInfo> implements IFinderMatch<T> {

        private String uniqueKey;

        public UniqueMatch(String uniqueKey){
            this.uniqueKey = uniqueKey;
        }

        @Override
        public boolean match(T taskInfo) {
            // Calls equals on the task's ID. A task with a null unique ID throws
            // NullPointerException, while a null key simply never matches.
            return taskInfo.getUniqueID().equals(uniqueKey);
        }

    }

    class CodeMatch<T extends IDTaskInfo> implements IFinderMatch<T> {

        private String code;

        public CodeMatch(String code){
            this.code = code;
        }

        @Override
        public boolean match(T taskInfo) {
            // Compares the name from getIDlCode, not the getDlCode string, so a task whose code
            // object is null throws.
            return taskInfo.getIDlCode().getCodeName().equals(code);
        }

    }

    class StateMatch<T extends IDTaskInfo> implements IFinderMatch<T> {

        private DLState state;

        public StateMatch(DLState state){
            this.state = state;
        }

        @Override
        public boolean match(T taskInfo) {
            // Identity comparison: the task matches only when its state is the very same DLState
            // instance.
            return taskInfo.getDlState() == state;
        }
    }

    class DownloadingMatch<T extends IDTaskInfo> implements IFinderMatch<T> {

        @Override
        public boolean match(T taskInfo) {
            // Matches every state whose downloading() is true, so one matcher can cover several
            // states.
            return taskInfo.getDlState().downloading();
        }

    }

    class SchedulerMatch<T extends IDTaskInfo> implements IFinderMatch<T> {

        private String scheduler;

        public SchedulerMatch(String scheduler){
            this.scheduler = scheduler;
        }

        @Override
        public boolean match(T taskInfo) {
            // Calls equals on the task's scheduler, so a task with no scheduler throws instead of
            // failing to match.
            return taskInfo.getDlScheduler().equals(scheduler);
        }
    }

    class WholeMatch<T extends IDTaskInfo> implements IFinderMatch<T> {

        @Override
        public boolean match(T taskInfo) {
            // Accepts every task, so it selects all of them.
            return true;
        }
    }

}
