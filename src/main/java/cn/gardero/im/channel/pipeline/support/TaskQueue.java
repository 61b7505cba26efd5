package cn.gardero.im.channel.pipeline.support;

import java.util.ArrayDeque;

/**
 * An unbounded queue drained by one daemon thread, which hands each item to process() in order.
 */
public abstract class TaskQueue<T> {
    private final ArrayDeque<T> queue;
    private String name = "TaskQueue";
    private Thread thread;

    public TaskQueue(int initialCapacity) {
        queue = new ArrayDeque<>(initialCapacity);
    }

    protected abstract void process(T task);

    public void setName(String name) {
        this.name = name;
    }

    public synchronized void enqueue(T task) {
        queue.add(task);
        notifyAll();
    }

    public synchronized void start() {
        if (thread != null) {
            return;
        }
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    T task;
                    synchronized (TaskQueue.this) {
                        while (queue.isEmpty()) {
                            try {
                                TaskQueue.this.wait();
                            } catch (InterruptedException e) {
                                return;
                            }
                        }
                        task = queue.poll();
                    }
                    try {
                        process(task);
                    } catch (RuntimeException e) {
                        android.util.Log.e(name, "task failed", e);
                    }
                }
            }
        }, name);
        thread.setDaemon(true);
        thread.start();
    }
}
