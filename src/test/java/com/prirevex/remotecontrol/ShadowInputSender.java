package com.prirevex.remotecontrol;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the cloud-game input library (libinput_sender, device-side) where InputSender loads
 * it: the library is not loaded and its native calls do nothing, so the SDK's Java code runs.
 */
@Implements(InputSender.class)
public class ShadowInputSender {

    @Implementation
    protected static void __staticInitializer__() {
        // System.loadLibrary("input_sender"): no native library on this host
    }
}
