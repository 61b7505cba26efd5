/*
 * Polls the registered segment providers once a second on BackgroundExecutor and hands their
 * combined segments to a single static listener. The first registration schedules the tick and
 * reports onStart, and removing the last provider cancels it and reports onStop. Each tick
 * schedules the next one, so polling continues while at least one provider is registered.
 */
package com.pp.downloadx.engine;

import com.pp.downloadx.executor.BackgroundExecutor;
import com.pp.downloadx.info.DSegInfo;

import java.util.ArrayList;
import java.util.List;

final class SegmentMonitor {

    interface SegmentProvider {
        List<DSegInfo> getSegments();
    }

    interface MonitorListener {
        void onStart();

        void onStop();

        void onSegments(List<DSegInfo> infos);
    }

    private static final List<SegmentProvider> segmentProviders = new ArrayList<SegmentMonitor.SegmentProvider>();

    private static MonitorListener listener;

    private static final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            List<DSegInfo> segInfos = new ArrayList<DSegInfo>();

            for (int i = 0; i < segmentProviders.size(); i++) {
                List<DSegInfo> providedSegments = segmentProviders.get(i).getSegments();

                if (null != providedSegments) {
                    segInfos.addAll(providedSegments);
                }
            }

            // A tick that collects no segments at all does not call the listener.
            if (!segInfos.isEmpty() && null != listener) {
                listener.onSegments(segInfos);
            }

            BackgroundExecutor.postDelayed(tickRunnable, 1000);
        }
    };

    static void register(SegmentProvider provider) {
        segmentProviders.add(provider);
        // Only the change from zero to one provider starts the loop, so later registrations do not
        // start a second chain of ticks.
        if (segmentProviders.size() == 1) {
            BackgroundExecutor.postDelayed(tickRunnable, 1000);

            if (null != listener) {
                listener.onStart();
            }
        }
    }

    static void unregister(SegmentProvider provider) {
        segmentProviders.remove(provider);
        if (segmentProviders.isEmpty()) {
            BackgroundExecutor.removeCallbacks(tickRunnable);

            if (null != listener) {
                listener.onStop();
            }
        }
    }

    static void setListener(MonitorListener listener) {
        SegmentMonitor.listener = listener;
    }

}
