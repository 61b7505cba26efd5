package com.renlaro.sdk.decoder;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;

import org.junit.Test;

/**
 * The video decoder picks H.264 or H.265 from the stream's first NAL unit; a wrong pick gives a
 * black screen.
 */
public class VideoDecoderTest {

    private static ByteBuffer stream(int... bytes) {
        ByteBuffer buffer = ByteBuffer.allocate(bytes.length);
        for (int b : bytes) {
            buffer.put((byte) b);
        }
        buffer.flip();
        return buffer;
    }

    @Test
    public void anHevcParameterSetIsReadAsH265AndAnAvcOneAsH264() {
        // H.265 VPS (type 32): header byte 0x40
        assertTrue(VideoDecoder.isHevc(stream(0, 0, 0, 1, 0x40, 0x01, 0x0c)));
        // H.265 SPS (type 33) after a three-byte start code
        assertTrue(VideoDecoder.isHevc(stream(0, 0, 1, 0x42, 0x01)));
        // H.264 SPS (type 7): header byte 0x67, whose bits 1-6 read 51, not an H.265 parameter set
        assertFalse(VideoDecoder.isHevc(stream(0, 0, 0, 1, 0x67, 0x42, 0x00)));
        assertFalse("no start code", VideoDecoder.isHevc(stream(0x40, 0x01)));
    }
}
