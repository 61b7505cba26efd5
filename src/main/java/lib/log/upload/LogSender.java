package lib.log.upload;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Uploads the stored lines batch by batch; a batch leaves the store only when the reporter
 * accepted it. One upload runs at a time.
 */
public class LogSender {

    private final LogStore store;
    private final AtomicBoolean sending = new AtomicBoolean();
    private Executor executor = Runnable::run;

    public LogSender(LogStore store) {
        this.store = store;
    }

    public LogSender setExecutor(Executor executor) {
        this.executor = executor;
        return this;
    }

    public void send(final Reporter reporter, final int batchSize) {
        if (!sending.compareAndSet(false, true)) {
            return;
        }
        executor.execute(() -> {
            final List<String> batch = store.peek(Math.max(1, batchSize));
            if (batch.isEmpty()) {
                sending.set(false);
                return;
            }
            reporter.report(batch, new ReportCallback() {
                @Override
                public void onSuccess() {
                    executor.execute(() -> {
                        store.remove(batch.size());
                        sending.set(false);
                        if (store.size() >= batchSize) {
                            send(reporter, batchSize);
                        }
                    });
                }

                @Override
                public void onFailure(Exception e) {
                    sending.set(false);
                }
            });
        });
    }
}
