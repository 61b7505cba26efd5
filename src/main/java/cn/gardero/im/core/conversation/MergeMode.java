package cn.gardero.im.core.conversation;

/**
 * Which fields of a stored message a merge overwrites (see MessageModule.getMergeMask).
 */
public enum MergeMode {
    /** Every field. */
    ALL,
    /** The server's fields: state, flags, payload, times, extensions. */
    INFO_ONLY,
    FLAGS,
    STATE,
    /** Payload and data type (with the extensions). */
    DATA,
    EXTENSIONS
}
