/*
 * Runs a decode pipeline on four worker threads that share a ready/idle buffer pool and the codec.
 * The read thread fills buffers from the DataSource and puts them on the ready list. The input
 * thread creates the codec from the first ready buffer through initDecoder, starts the render
 * thread, then copies each buffer into a codec input slot and returns it to idle. The output and
 * render threads loop on the subclass's drainOutput and renderOnce. Every loop waits on pauseLock
 * while paused and exits once running is cleared or resetCount moves past the value it captured.
 * dispatchError decides whether an error ends the decoder and reports it on the main thread.
 */
package com.renlaro.sdk.decoder;

import android.media.MediaCodec;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import im.sdk.log.Logger;

import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class BaseDecoder {
    private static final int LOG_INTERVAL_MS = 2000;

    /**
     * Set only by destroy and cleared only by reset. start refuses to run while it is set, and
     * readData drops what it read once it is set.
     */
    private volatile boolean destroyed;
    protected volatile boolean running;
    protected final MediaCodec.BufferInfo bufferInfo;
    protected final String name;
    private final String tag;
    protected final DataSource dataSource;
    protected ByteBuffer[] inputBuffers;
    protected ByteBuffer[] outputBuffers;
    protected final Handler mainHandler;
    protected final LinkedBlockingQueue<Integer> frameIndexQueue;
    /**
     * Pool of direct buffers: ready holds frames read but not yet fed to the codec, oldest first;
     * idle holds buffers that readData can refill.
     */
    private final ReadyIdleQueue<ByteBuffer> buffers;

    private Thread inputThread;
    private Thread readThread;
    private Thread outputThread;
    private Thread renderThread;

    private volatile boolean paused;
    /**
     * Zero-length array used only as a monitor for paused and for the wait/notifyAll among pause,
     * resume, reset and the workers.
     */
    private final byte[] pauseLock;

    protected ErrorListener errorListener;
    protected EventListener eventListener;
    /**
     * Counts reset() calls. Workers capture it as their run id and exit when it changes, events
     * carry it, and isHealthy turns false at 20.
     */
    protected volatile int resetCount;
    protected MediaCodec codec;
    /**
     * Set by subclasses when they report their first output; reset clears it so the next run
     * reports again.
     */
    protected boolean firstFrameReported;

    public interface DataSource {
        /**
         * Fills buffer and returns the number of bytes read; 0 or less means nothing was read.
         * readData then uses the buffer from position 0 up to that count.
         */
        int read(BaseDecoder decoder, ByteBuffer buffer);
    }

    public BaseDecoder(String name, DataSource dataSource) {
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.frameIndexQueue = new LinkedBlockingQueue<>(25);
        this.buffers = new ReadyIdleQueue<>();
        this.pauseLock = new byte[0];
        this.bufferInfo = new MediaCodec.BufferInfo();
        this.name = name;
        // The hash code sets apart the logs of decoders that share a name.
        this.tag = name + "/" + hashCode();
        this.dataSource = dataSource;
    }

    /**
     * 5 ms back-off after an empty poll or read. An interrupt is swallowed, so the caller's loop
     * goes on to recheck running.
     */
    protected static void sleepBriefly() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
        }
    }

    public boolean isRunning() {
        return running;
    }

    protected abstract int getBufferSize();

    protected abstract void initDecoder(ByteBuffer csd) throws Exception;

    /**
     * Each call allocates a new direct buffer of getBufferSize() bytes; readData calls it only
     * when the idle list is empty.
     */
    protected final ByteBuffer allocateBuffer() {
        return ByteBuffer.allocateDirect(getBufferSize());
    }

    /**
     * Only sets the flag. A worker in the middle of feedInput, readData, drainOutput or renderOnce
     * finishes that call and waits on its next pass; nothing happens when not running.
     */
    public synchronized void pause() {
        if (running) {
            Logger.d(tag + " pause");
            synchronized (pauseLock) {
                paused = true;
                onPause();
            }
        }
    }

    /**
     * Clears destroyed so start() can run again. It does not interrupt threads or release the
     * codec; workers of the earlier run, paused ones woken here, end at their next check.
     */
    public synchronized void reset() {
        destroyed = false;
        running = false;
        synchronized (pauseLock) {
            paused = false;
            pauseLock.notifyAll();
        }
        // With the arrays and codec cleared, the next run's first ready buffer goes through
        // initDecoder again.
        inputBuffers = null;
        outputBuffers = null;
        frameIndexQueue.clear();
        inputThread = null;
        readThread = null;
        outputThread = null;
        renderThread = null;
        buffers.clear();
        codec = null;
        firstFrameReported = false;
        resetCount++;
    }

    /**
     * Wakes the waiters and calls onResume only when actually paused, so repeated resume calls
     * have no further effect.
     */
    public synchronized void resume() {
        if (running) {
            Logger.d(tag + " resume");
            synchronized (pauseLock) {
                if (paused) {
                    paused = false;
                    pauseLock.notifyAll();
                    onResume();
                }
            }
        }
    }

    protected void onPause() {

    }

    protected void onResume() {

    }

    /**
     * Creates the read, input and output workers; the render worker starts later, from feedInput,
     * once a codec exists. Returns without effect when destroyed or already running.
     */
    public synchronized void start() {
        if (destroyed) {
            Logger.e(tag + ", cannot start a destroyer decoder!!!");
            return;
        }
        if (running) {
            return;
        }
        running = true;
        // Workers end once reset() has counted a new run, even if running is true again by then.
        final int runId = resetCount;

        Thread input = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running && runId == resetCount) {
                    // wait releases the lock. On waking, continue re-tests running and the run id
                    // before doing any work, so a wake from reset() or from an interrupt never
                    // reaches feedInput.
                    synchronized (pauseLock) {
                        if (paused) {
                            Logger.d(tag + " input wait due to pause");
                            try {
                                pauseLock.wait();
                            } catch (InterruptedException ignored) {

                            }
                            continue;
                        }
                    }

                    feedInput();
                }
                Logger.d(tag + " input thread exit");
            }
        });
        input.setName(name + ":input");

        Thread read = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running && runId == resetCount) {
                    synchronized (pauseLock) {
                        if (paused) {
                            Logger.d(tag + " read data wait due to pause");
                            try {
                                pauseLock.wait();
                            } catch (InterruptedException ignored) {

                            }
                            continue;
                        }
                    }
                    readData();
                }
                Logger.d(tag + " read data thread exit");
            }
        });
        read.setName(name + ":read_data");

        Thread output = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running && runId == resetCount) {
                    synchronized (pauseLock) {
                        if (paused) {
                            Logger.d(tag + " output wait due to pause");
                            try {
                                pauseLock.wait();
                            } catch (InterruptedException ignored) {

                            }
                            continue;
                        }
                    }
                    drainOutput();
                }
                Logger.d(tag + " output thread exit");
            }
        });
        output.setName(name + ":output");

        inputThread = input;
        readThread = read;
        outputThread = output;
        // Priorities rise along the pipeline: read, then input, then output, with render at
        // MAX_PRIORITY.
        read.setPriority(Thread.NORM_PRIORITY + 2);
        input.setPriority(Thread.NORM_PRIORITY + 3);
        output.setPriority(Thread.NORM_PRIORITY + 4);
        input.start();
        read.start();
        output.start();
        Logger.d(tag + " started");
    }

    /**
     * Called from feedInput on the input thread each time it creates a codec; the run id captured
     * at that point ties this worker to the current run.
     */
    protected synchronized void startRenderThread() {
        final int runId = resetCount;
        Thread render = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running && runId == resetCount) {
                    // The unlocked read of the volatile flag keeps the usual unpaused pass free of
                    // locking. The locked recheck avoids waiting after a resume that landed in
                    // between.
                    if (paused) {
                        synchronized (pauseLock) {
                            if (paused) {
                                Logger.d(tag + " render wait due to pause");
                                try {
                                    pauseLock.wait();
                                } catch (InterruptedException ignored) {

                                }
                                continue;
                            }
                        }
                    }
                    renderOnce();
                }
                Logger.d(tag + " render thread exit");
            }
        });
        render.setName(name + ":render");
        this.renderThread = render;
        render.setPriority(Thread.MAX_PRIORITY);
        render.start();
    }

    /**
     * Takes the oldest ready buffer. If no codec exists yet, it first calls initDecoder with that
     * buffer and, on success, starts the render thread. If initDecoder throws or leaves codec
     * null, the buffer is neither queued nor returned to idle.
     */
    private void feedInput() {
        try {
            final ByteBuffer buffer = buffers.pollReady();
            if (buffer == null) {
                sleepBriefly();
                return;
            }

            // the first buffer initializes the decoder
            MediaCodec decoder = this.codec;
            if (decoder == null) {
                try {
                    initDecoder(buffer);
                } catch (Exception e) {
                    dispatchError(e);
                    return;
                }
                decoder = this.codec;
                if (decoder == null) return;
                startRenderThread();
            }

            queueInput(decoder, buffer);
            // Returned to idle only after its bytes are in a codec input slot, so a refill by
            // readData cannot touch data still waiting to be queued.
            buffers.addIdle(buffer);
        } catch (IllegalStateException ise) {
            dispatchError(ise);
        }
    }

    /**
     * Blocks on dequeueInputBuffer with no timeout and retries on a negative index while running.
     * A frame larger than the slot is not split: the slot goes back empty and onBufferOverflow
     * receives both sizes, for example capacity 8192 and need 10000. Every frame is queued with
     * time 0 and no flags.
     */
    protected void queueInput(MediaCodec decoder, ByteBuffer buffer) {
        while (running) {
            int index = decoder.dequeueInputBuffer(-1);
            if (index >= 0) {
                final ByteBuffer input = decoder.getInputBuffer(index);
                input.clear();
                if (input.capacity() < buffer.limit()) {
                    Logger.e(tag + ", buffer over flow, capacity: " + input.capacity() + ", need: " + buffer.limit());
                    decoder.queueInputBuffer(index, 0, 0, 0L, 0);
                    onBufferOverflow(input.capacity(), buffer.limit());
                } else {
                    buffer.position(0);
                    // put advances buffer to its limit; code that reuses the buffer rewinds it
                    // first.
                    input.put(buffer);
                    decoder.queueInputBuffer(index, 0, buffer.limit(), 0L, 0);
                }

                break;
            }
        }
    }

    protected abstract void drainOutput();

    protected void onIdle() {
    }

    /**
     * Reuses an idle buffer or allocates a new one, then reads into it. destroyed is checked after
     * the read, because destroy can happen while the read is in progress.
     */
    private void readData() {
        final ByteBuffer buffer;
        {
            final ByteBuffer idle = buffers.pollIdle();
            buffer = idle != null ? idle : allocateBuffer();
        }
        final int read = this.dataSource.read(this, buffer);
        if (destroyed) return; // this decoder has been destroyed

        if (read <= 0) {
            buffers.addIdle(buffer);
            sleepBriefly(); // 5ms
        } else {
            buffer.position(0);
            buffer.limit(read);
            final int size = buffers.readySize();
            // Once 15 or more frames are waiting, the oldest third go back to idle without being
            // decoded. 15 ready drops 5, leaving 10 before this frame is added; 20 ready drops 6.
            // The number moved is passed to onFrameDropped.
            if (size >= 15) {
                // drop a third of the frames waiting to be decoded
                int failed = buffers.demoteReady(size / 3);
                Logger.e(tag + ", too many frames to decode, lost frame " + failed + " !!!!! ");
                onFrameDropped(failed);
            }
            buffers.addReady(buffer);
        }
    }

    protected void onFrameDropped(int count) {
    }

    protected abstract void renderOnce();

    protected void onBufferOverflow(int capacity, int need) {
    }

    /**
     * Clears running first so every loop ends at its next check, then interrupts the workers to
     * break their sleeps and waits. It then flushes and stops the codec, ignoring any failure;
     * only destroy releases the codec.
     */
    protected synchronized void stopThreads() {
        running = false;

        interruptThread(renderThread);
        interruptThread(inputThread);
        interruptThread(outputThread);
        interruptThread(readThread);

        final MediaCodec codec = this.codec;
        if (codec != null) {
            try {
                codec.flush();
            } catch (Exception ignored) {
            }
            try {
                codec.stop();
            } catch (Exception ignored) {
            }
        }
        Logger.d(tag + " stopped");
    }

    public interface ErrorListener {
        void onError(BaseDecoder decoder, String threadName, Exception error, boolean isDecoderError);
    }

    public void setErrorListener(ErrorListener l) {
        this.errorListener = l;
    }

    /**
     * Ignored once destroyed or stopped, so errors from threads being torn down do not start
     * another teardown. A transient MediaCodec.CodecException leaves the decoder running. Any
     * other error destroys it right here, on the failing thread, before the listener call is
     * posted to the main looper with the transient flag as isDecoderError.
     */
    protected synchronized void dispatchError(Exception e) {
        if (destroyed || !running) {
            Logger.e(tag + " destroyed, ignore dispatch error");
            return;
        }
        final String threadName = Thread.currentThread().getName();
        Logger.e(tag + " thread[" + threadName + "] dispatchError");
        Logger.e(e);

        boolean decoderError = false;
        if (e instanceof MediaCodec.CodecException) {
            decoderError = ((MediaCodec.CodecException) e).isTransient();
        }
        if (!decoderError) {
            Logger.e(tag + " dispatchError cannot continue to play, destroy!");
            destroy();
        }
        final ErrorListener l = this.errorListener;
        if (l != null) {
            final Exception exception = e;
            final boolean codecError = decoderError;
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    l.onError(BaseDecoder.this, threadName, exception, codecError);
                }
            });
        }
    }

    /**
     * Returns false once reset() has been called 20 times.
     */
    public synchronized boolean isHealthy() {
        return resetCount < 20;
    }

    /**
     * Runs only once; later calls return at once. stopThreads runs before release, so running is
     * cleared and the codec stopped before it is released.
     */
    public synchronized void destroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        stopThreads();
        if (this.codec != null) {
            this.codec.release();
        }
        Logger.d(tag + " destroyed");
    }

    public synchronized int getResetCount() {
        return resetCount;
    }

    /**
     * Logs at most one error per 2000 ms of uptime: of errors at 1000, 2500 and 3100 ms, the first
     * and third are logged. lastErrorLogTime starts at 0.
     */
    protected void logError(Throwable e) {
        if (e == null) return;
        final long time = SystemClock.uptimeMillis();
        if (time - lastErrorLogTime < LOG_INTERVAL_MS) {
            return;
        }
        lastErrorLogTime = time;
        Logger.e(e);
    }

    private long lastErrorLogTime;

    public void setEventListener(EventListener l) {
        this.eventListener = l;
    }

    /**
     * AudioDecoder passes DecoderCodes constants as code, and resetCount or null as obj.
     */
    public interface EventListener {
        void onEvent(BaseDecoder decoder, int code, String msg, Object obj);
    }

    private static void interruptThread(Thread thread) {
        if (thread != null) {
            thread.interrupt();
        }
    }
}
