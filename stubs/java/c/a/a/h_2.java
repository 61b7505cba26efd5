// Stand-in for the obfuscated log-upload library c.a.a (buffered key-value log lines, batched uploads; no registry serves it).
// h_2: appends lines to the store on its own executor, in order.
package c.a.a;

import java.util.concurrent.Executor;

public class h_2 implements l {
    private final m store;
    private Executor executor = Runnable::run;

    public h_2(m store) {
        this.store = store;
    }

    public void a(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void a(String line) {
        executor.execute(() -> store.add(line));
    }

    void run(Runnable task) {
        executor.execute(task);
    }
}
