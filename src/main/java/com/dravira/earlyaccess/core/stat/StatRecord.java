/*
 * Loggable record: KvStatLogger calls prepare, then serialize, then converts the string to bytes.
 */
package com.dravira.earlyaccess.core.stat;

public interface StatRecord {
    String getKey();
    String serialize();
    void prepare();
}
