// Stand-in for the task helper the app embeds under the obfuscated package b.a.a.e.r (no registry
// serves it under this name): runs tasks on the main thread.
package b.a.a.e.r;

import android.os.Handler;
import android.os.Looper;

public class a_2 {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Runs task on the main thread after delayMillis. */
    public static void b(long delayMillis, Runnable task) {
        MAIN.postDelayed(task, delayMillis);
    }

    /** Drops task if it has not run yet. */
    public static void c(Runnable task) {
        MAIN.removeCallbacks(task);
    }
}
