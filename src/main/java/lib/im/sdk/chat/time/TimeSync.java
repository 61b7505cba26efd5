package lib.im.sdk.chat.time;

/**
 * Server time as seen from this device: the local clock plus the offset learnt from the last
 * server timestamp given to sync().
 */
public final class TimeSync {

    private static final TimeSync INSTANCE = new TimeSync();

    private volatile long offset;

    private TimeSync() {
    }

    public static TimeSync getInstance() {
        return INSTANCE;
    }

    public long currentTimeMillis() {
        return System.currentTimeMillis() + offset;
    }

    public void sync(long serverTimeMillis) {
        offset = serverTimeMillis - System.currentTimeMillis();
    }
}
