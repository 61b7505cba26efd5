// Stand-in for the obfuscated log-upload library c.a.a (buffered key-value log lines, batched uploads; no registry serves it).
// r: the timer that flushes each registered config every a() ms (j registers, k removes,
// b(int, config) changes the interval, b() stops all).
package c.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class r {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final Map<a_2, Integer> INTERVALS = new HashMap<>();
    private static final Map<a_2, Runnable> TICKS = new HashMap<>();
    private static Context context;

    public static void a(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static synchronized void j(a_2 config) {
        schedule(config, config.a());
    }

    public static synchronized void k(a_2 config) {
        Runnable tick = TICKS.remove(config);
        if (tick != null) {
            HANDLER.removeCallbacks(tick);
        }
        INTERVALS.remove(config);
    }

    /** True when config already runs at this interval. */
    public static synchronized boolean a(int interval, a_2 config) {
        Integer current = INTERVALS.get(config);
        return current != null && current == interval;
    }

    public static synchronized void b(int interval, a_2 config) {
        schedule(config, interval);
        config.a(interval);
    }

    public static synchronized void b() {
        for (Runnable tick : TICKS.values()) {
            HANDLER.removeCallbacks(tick);
        }
        TICKS.clear();
        INTERVALS.clear();
    }

    private static void schedule(a_2 config, int interval) {
        Runnable old = TICKS.remove(config);
        if (old != null) {
            HANDLER.removeCallbacks(old);
        }
        INTERVALS.put(config, interval);
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                config.flush();
                HANDLER.postDelayed(this, interval);
            }
        };
        TICKS.put(config, tick);
        HANDLER.postDelayed(tick, interval);
    }
}
