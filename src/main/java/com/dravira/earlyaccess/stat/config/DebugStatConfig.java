/*
 * Keeps every default of BaseStatConfig except the sink, which is built as MtopStatSink(false)
 * instead of with the no-argument constructor.
 */
package com.dravira.earlyaccess.stat.config;

import com.dravira.earlyaccess.stat.sender.MtopStatSink;
import com.dravira.earlyaccess.stat.sender.StatSink;

public class DebugStatConfig extends BaseStatConfig{
    @Override
    public StatSink getStoragePolicy() {
        return new MtopStatSink(false);
    }
}
