package cn.gardero.im.core.strategy;

/**
 * How new extra data meets the stored map: MERGE puts the new keys over the old ones, DELETE
 * removes the given keys.
 */
public enum MergeType {
    MERGE,
    DELETE
}
