package com.dravira.earlyaccess.stat.sender;

import com.dravira.earlyaccess.core.stat.ResultCallback;

/**
 * Where stat payloads go; the callback tells whether the server took them.
 */
public interface StatSink {
    void send(byte[] data, ResultCallback callback);
}
