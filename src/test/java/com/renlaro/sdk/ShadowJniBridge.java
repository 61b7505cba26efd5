package com.renlaro.sdk;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the cloud-game SDK's native core (libttgcore, a device-side streaming renderer) where
 * JniBridge loads it: the library is not loaded. Each channel it creates, once started, reports
 * from the core's own thread what the core reports for a session that comes up: connected
 * (MSG_GAME_CONNECT_SUCCESS, 27, value 1), then the first frame received
 * (MSG_GAME_RECEIVE_FIRST_FRAME, 7); a released channel is ended and reports nothing more. The
 * other native entry points do nothing (Robolectric answers them with default values).
 */
@Implements(JniBridge.class)
public class ShadowJniBridge {
    private static final int MSG_GAME_RECEIVE_FIRST_FRAME = 7;
    private static final int MSG_GAME_CONNECT_SUCCESS = 27;

    private static final AtomicLong channels = new AtomicLong();
    private static final Set<Long> running = ConcurrentHashMap.newKeySet();

    @Implementation
    protected static void __staticInitializer__() {
        // System.loadLibrary("ttgcore"): no native core on this host
    }

    @Implementation
    protected static long createChannelManager(int width, int height, int fps, String sshPubkey, long salt, int resid,
                                               int pn, int captureFps, int akb, String data) {
        return channels.incrementAndGet();
    }

    @Implementation
    protected static void start(long nativeHandle, String websocketUrl, int rs1, String rs2, int rtpPort, boolean h265) {
        running.add(nativeHandle);
        new Thread(() -> {
            report(nativeHandle, MSG_GAME_CONNECT_SUCCESS, 1);
            report(nativeHandle, MSG_GAME_RECEIVE_FIRST_FRAME, 0);
        }, "ttgcore").start();
    }

    @Implementation
    protected static void release(long nativeHandle) {
        running.remove(nativeHandle);
    }

    private static void report(long channel, int msg, float value) {
        if (running.contains(channel)) {
            JniBridge.native_notify(msg, "", value);
        }
    }
}
