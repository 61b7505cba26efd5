package com.dravira.earlyaccess.chat;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Robolectric's MediaRecorder, writing what a device's would: when recording stops, its output
 * file holds an AMR-NB file (the header and one frame of silence for each 20 ms recorded).
 */
@Implements(MediaRecorder.class)
public class DeviceMediaRecorder extends ShadowMediaRecorder {

    private long startedAt;

    @Implementation
    @Override
    protected void start() {
        super.start();
        startedAt = android.os.SystemClock.elapsedRealtime();
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        long frames = (android.os.SystemClock.elapsedRealtime() - startedAt) / 20;
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            out.write("#!AMR\n".getBytes());
            for (long i = 0; i < frames; i++) {
                out.write(0x7C); // NO_DATA frame header
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
