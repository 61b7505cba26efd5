/*
 * The settings a stats pipeline reads: a byte transform, size, file-count and buffer limits, a
 * flush interval, a storage directory and a sink.
 */
package com.dravira.earlyaccess.stat.config;

import com.dravira.earlyaccess.core.stat.ByteTransform;
import com.dravira.earlyaccess.stat.sender.StatSink;

public interface StatConfig {
    public ByteTransform getSink();
    public long getMaxSize();
    public int getMaxFiles() ;
    public long getFlushInterval();
    public int getBufferSize();
    public String getDirectory();
    public StatSink getStoragePolicy() ;
}
