package cn.gardero.im.core.strategy;

/**
 * Where a load takes its data from.
 */
public enum FetchStrategy {
    /** Only the local store. */
    FORCE_LOCAL,
    /** The server, merged into the local store. */
    FORCE_REMOTE,
    /** The local store, and the server for whatever it lacks. */
    REMOTE_WHILE_LACK_LOCAL
}
