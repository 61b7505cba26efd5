/*
 * Holds serialized record bytes by reference; length() throws if bytes is null.
 */
package com.dravira.earlyaccess.core.stat;

public class StatPayload {
    public byte[] bytes;
    public StatPayload (byte[] data) {
        bytes = data;
    }

    public int length() {
        return bytes.length;
    }
}
