package cn.gardero.im.common.stat;

import im.sdk.log.Logger;

/**
 * Debug trace of the stat pipeline.
 */
final class StatLogger {

    private StatLogger() {
    }

    static void log(String message) {
        Logger.debug("IM_STAT", message);
    }
}
