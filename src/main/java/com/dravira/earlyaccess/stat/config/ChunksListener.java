/*
 * Callback that receives a list of stat payloads once they are ready.
 */
package com.dravira.earlyaccess.stat.config;

import com.dravira.earlyaccess.core.stat.StatPayload;

import java.util.List;

public interface ChunksListener {
    void onChunksReady(List<StatPayload> chunks);
}
