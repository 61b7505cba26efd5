// Stand-in for the obfuscated log-upload library c.a.a (buffered key-value log lines, batched uploads; no registry serves it).
// b_2: the log core: lines go through the queue (h_2) into the store (m); g() uploads them in
// batches through n and drops what the server took.
package c.a.a;

import java.util.List;
import java.util.concurrent.Executor;

public class b_2 {
    private final h_2 queue;
    private final m store;
    private final n uploader;
    private final k settings;
    private Executor executor = Runnable::run;
    private int batchSize = 50;
    private int bufferSize = 20;
    private long cacheSize = Long.MAX_VALUE;
    private long flushDelay;
    private int flushInterval;
    private int expireInterval;
    private String userId;

    public b_2(h_2 queue, m store, n uploader, k settings) {
        this.queue = queue;
        this.store = store;
        this.uploader = uploader;
        this.settings = settings;
    }

    void append(String line) {
        if (line == null || store.size() >= cacheSize) {
            return;
        }
        queue.a(line);
        queue.run(() -> {
            if (store.size() >= bufferSize) {
                g();
            }
        });
    }

    /** Uploads the stored lines, batchSize at a time. */
    public void g() {
        executor.execute(() -> {
            List<String> lines = store.lines();
            for (int start = 0; start < lines.size(); start += batchSize) {
                List<String> batch = lines.subList(start, Math.min(start + batchSize, lines.size()));
                uploader.a(batch, new o() {
                    @Override
                    public void a() {
                        store.remove(batch);
                    }

                    @Override
                    public void a(Throwable error) {
                        error.printStackTrace();
                    }
                });
            }
        });
    }

    public long a() {
        return store.size();
    }

    public void a(Executor executor) {
        this.executor = executor;
    }

    public k b() {
        return settings;
    }

    public l c() {
        return queue;
    }

    public m d() {
        return store;
    }

    public n e() {
        return uploader;
    }

    public void c(int flushInterval) {
        this.flushInterval = flushInterval;
    }

    public void d(int expireInterval) {
        this.expireInterval = expireInterval;
    }

    public void b(long cacheSize) {
        this.cacheSize = cacheSize;
    }

    public void b(int batchSize) {
        this.batchSize = batchSize;
    }

    public void a(long flushDelay) {
        this.flushDelay = flushDelay;
    }

    public void a(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public void a(String userId) {
        this.userId = userId;
    }
}
