/*
 * Callback interface that hands a single frame to onFrame as a raw byte array.
 */
package com.renlaro.sdk;

public interface FrameListener {
    void onFrame(byte[] frame);
}
