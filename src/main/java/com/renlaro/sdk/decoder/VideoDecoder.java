package com.renlaro.sdk.decoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import com.renlaro.sdk.DecoderCodes;

import im.sdk.log.Logger;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

/**
 * Decodes the H.264 or H.265 stream (Annex B, the codec told apart by the first NAL unit) onto the
 * surface set with setSurface. The output thread queues decoded frames and the render thread
 * releases them to the surface; the first rendered frame is reported as CODE_80033.
 */
public class VideoDecoder extends BaseDecoder {
    private static final int BUFFER_SIZE = 1024 * 1024;

    private Surface surface;
    private int width = 1280;
    private int height = 720;

    public VideoDecoder(DataSource in) {
        super("Video", in);
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    /** Size of the stream; non-positive values keep the previous one. */
    public void configure(int width, int height) {
        if (width > 0 && height > 0) {
            this.width = width;
            this.height = height;
        }
    }

    @Override
    protected int getBufferSize() {
        return BUFFER_SIZE;
    }

    @Override
    protected void initDecoder(ByteBuffer initData) throws Exception {
        if (!running || surface == null) return;
        final String mime = isHevc(initData) ? MediaFormat.MIMETYPE_VIDEO_HEVC : MediaFormat.MIMETYPE_VIDEO_AVC;
        final MediaFormat format = MediaFormat.createVideoFormat(mime, width, height);
        final MediaCodec decoder = MediaCodec.createDecoderByType(mime);
        Logger.i("VideoDecoder init " + mime + " " + width + "x" + height);
        // The first buffer carries the parameter sets and is queued as ordinary input.
        decoder.configure(format, surface, null, 0);
        decoder.start();
        this.codec = decoder;
    }

    /**
     * Looks at the NAL header after the first start code: an H.265 parameter set (VPS 32, SPS 33,
     * PPS 34) has those types in bits 1-6; anything else is read as H.264.
     */
    static boolean isHevc(ByteBuffer data) {
        int limit = data.limit();
        for (int i = 0; i + 3 < limit; i++) {
            if (data.get(i) == 0 && data.get(i + 1) == 0 && data.get(i + 2) == 1) {
                int type = (data.get(i + 3) >> 1) & 0x3f;
                return type >= 32 && type <= 34;
            }
        }
        return false;
    }

    @Override
    protected void drainOutput() {
        final MediaCodec decoder = this.codec;
        if (decoder == null) {
            sleepBriefly();
            return;
        }
        try {
            final int index = decoder.dequeueOutputBuffer(bufferInfo, 10000);
            if (index >= 0) {
                if (!frameIndexQueue.offer(index)) {
                    // the render thread is behind: this frame is skipped
                    decoder.releaseOutputBuffer(index, false);
                    onFrameDropped(1);
                }
            }
        } catch (IllegalStateException ise) {
            dispatchError(ise);
        }
    }

    @Override
    protected void renderOnce() {
        try {
            final Integer index = frameIndexQueue.poll(500, TimeUnit.MILLISECONDS);
            final MediaCodec decoder = this.codec;
            if (index == null || decoder == null) {
                return;
            }
            decoder.releaseOutputBuffer(index, true);
            if (!firstFrameReported && eventListener != null) {
                firstFrameReported = true;
                eventListener.onEvent(this, DecoderCodes.CODE_80033, "", resetCount);
            }
        } catch (InterruptedException ignored) {
            // stopThreads interrupts the wait; the loop rechecks running
        } catch (IllegalStateException ise) {
            dispatchError(ise);
        }
    }
}
