/*
 * Interface for in-place byte transforms; encode and decode mutate the given array.
 */
package com.dravira.earlyaccess.core.stat;

public interface ByteTransform {
    void encode(byte[] bytes);
    void decode(byte[] bytes);
}
