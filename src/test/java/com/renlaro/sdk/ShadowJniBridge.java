package com.renlaro.sdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the cloud-game SDK's native core (libttgcore, a device-side streaming renderer) where
 * JniBridge loads it: the library is not loaded, and the native entry points do nothing (Robolectric
 * answers them with default values), so the SDK's Java code runs.
 */
@Implements(JniBridge.class)
public class ShadowJniBridge {

    @Implementation
    protected static void __staticInitializer__() {
        // System.loadLibrary("ttgcore"): no native core on this host
    }
}
