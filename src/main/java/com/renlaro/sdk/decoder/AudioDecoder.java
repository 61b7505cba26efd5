/*
 * Decodes ADTS-framed AAC into 16-bit stereo PCM with MediaCodec and plays it through a streaming
 * AudioTrack, on the threads BaseDecoder runs. The first ready buffer reaches initDecoder, which
 * turns its ADTS header into a two-byte codec config and starts both the codec and the track.
 * queueInput keeps a copy of each input so that onIdle can feed it again. drainOutput, on the
 * output thread, hands each decoded buffer to the optional sink and adds it to pcmQueue, trimming
 * the queue when it backs up. renderOnce, on the render thread, takes from pcmQueue, scales the
 * samples by the volume and writes them to the track.
 */
package com.renlaro.sdk.decoder;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.SystemClock;

import com.renlaro.sdk.DecoderCodes;
import com.renlaro.sdk.FrameListener;

import im.sdk.log.Logger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class AudioDecoder extends BaseDecoder {
    private static final String MIME_TYPE = MediaFormat.MIMETYPE_AUDIO_AAC;
    private static final int CHANNEL_COUNT = 2;
    /**
     * Only drainOutput adds to this queue, and only renderOnce removes from it. drainOutput's
     * trimming keeps it at 20 entries or fewer, so offer never reaches the 50-slot bound.
     */
    private final BlockingQueue<byte[]> pcmQueue;
    private final FrameListener pcmSink;
    private AudioTrack audioTrack;
    private float volume = 1.f;

    /**
     * Holds a copy of the most recent input, made by queueInput and re-fed by onIdle; it is
     * allocated lazily, once, through allocateBuffer.
     */
    private ByteBuffer pendingInput;
    /**
     * Uptime in ms when pcmQueue was last seen under LOW_WATER_MARK. It starts at 0, so a queue
     * that first shows 10 to 19 entries without ever going below 10 is trimmed at once.
     */
    private long lastDrainTime;
    private int pendingRetries;

    /**
     * Size in bytes of each direct buffer that allocateBuffer makes (600 KiB); every frame a
     * DataSource reads must fit in one.
     */
    private static final int BUFFER_SIZE = 614400;
    /**
     * Queue-length bands used by drainOutput: under 10 refreshes lastDrainTime; 10 to 19 is
     * trimmed to TRIM_TARGET after STALL_TIMEOUT_MS; 20 or more is cut to HIGH_WATER_MARK / 2 = 10
     * at once.
     */
    private static final int LOW_WATER_MARK = 10;
    private static final int HIGH_WATER_MARK = 20;
    private static final int TRIM_TARGET = 4;
    private static final int STALL_TIMEOUT_MS = 3000; // 3 seconds

    public AudioDecoder(DataSource in, FrameListener sink) {
        super("Audio", in);
        this.pcmQueue = new ArrayBlockingQueue<>(50);
        this.pcmSink = sink;
    }

    @Override
    protected int getBufferSize() {
        return BUFFER_SIZE;
    }

    @Override
    protected void initDecoder(ByteBuffer initData) throws Exception {
        Logger.i("AudioDecoder init decoder");
        // A null result means the first bytes are not an accepted ADTS header. codec then stays
        // null, so feedInput returns without starting the render thread, and the next ready buffer
        // tries initialization again.
        final ByteBuffer csd = buildCsd(initData);
        if (csd == null) {
            Logger.e("AudioDecoder init fail, null CSD from " + initData);
            return;
        }
        // The codec and the track use the device's native output rate, not the rate in the ADTS
        // header. The stream's own rate reaches the codec only as the frequency index inside
        // csd-0.
        final int sampleRate = AudioTrack.getNativeOutputSampleRate(android.media.AudioManager.STREAM_MUSIC);
        final MediaFormat format = MediaFormat.createAudioFormat(MIME_TYPE, sampleRate, CHANNEL_COUNT);
        final String mimeType = format.getString(MediaFormat.KEY_MIME);
        // Tells the decoder that each input frame still begins with its ADTS header.
        format.setInteger(MediaFormat.KEY_IS_ADTS, 1);
        format.setByteBuffer("csd-0", csd);

        // Checked after the CSD work, so a stop that arrived in the meantime skips creating the
        // codec.
        if (!running) return;

        final MediaCodec decoder = MediaCodec.createDecoderByType(mimeType);
        Logger.i("AudioDecoder init decoder " + decoder);
        decoder.configure(format, null, null, 0);
        Logger.i("AudioDecoder init configure done");
        decoder.start();
        // drainOutput indexes into these array snapshots by output index; outputBuffers is fetched
        // again when the codec reports that its buffers changed.
        inputBuffers = decoder.getInputBuffers();
        outputBuffers = decoder.getOutputBuffers();

        // Stereo 16-bit matches CHANNEL_COUNT and the short layout that applyVolume assumes.
        int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_CONFIGURATION_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        AudioTrack audioTrack = new AudioTrack(android.media.AudioManager.STREAM_MUSIC,
                sampleRate,
                AudioFormat.CHANNEL_CONFIGURATION_STEREO,
                AudioFormat.ENCODING_PCM_16BIT, minBufferSize,
                AudioTrack.MODE_STREAM);
        Logger.i("AudioDecoder init audio track done");

        // codec is published only after start(). drainOutput sleeps while codec is null, so it
        // never dequeues from a codec that has not started.
        this.codec = decoder;
        this.audioTrack = audioTrack;
        this.audioTrack.play();
        Logger.i("AudioDecoder init done");
        if (eventListener != null) {
            eventListener.onEvent(this, DecoderCodes.CODE_80040, "", resetCount);
        }
    }

    /**
     * Builds a two-byte AAC config from the header at the start of initData. Byte 0 takes the
     * profile shifted left by 4 plus the top three bits of the frequency index. Byte 1 takes the
     * index's low bit as its top bit and the channel config in bits 6 to 3. Example: with profile
     * 1, index 4 and channels 2, byte 0 is (1<<4)|(4>>1) = 0x12 and byte 1 is (2<<3)|(0<<7) =
     * 0x10. Bytes 0 to 3 are read, so initData needs at least four bytes.
     */
    private static ByteBuffer buildCsd(ByteBuffer initData) {
        final byte[] dst = new byte[initData.limit()];
        // The relative get leaves initData's position at its limit; BaseDecoder.queueInput rewinds
        // to 0 before copying, so the same buffer is still fed to the codec.
        initData.position(0);
        initData.get(dst);

        // Accepts only 0xFF 0xF1: the 12-bit ADTS sync word followed by MPEG-4, layer 0 and no
        // CRC. A header flagged as carrying a CRC (0xF1 becomes 0xF0) gives null.
        if ((dst[0] & 0xff) != 0xff || (dst[1] & 0xff) != 0xf1) {
            return null;
        }
        // ADTS header: profile, sampling frequency index, channel configuration
        final int profile = (dst[2] & 0xc0) >> 6;
        final int frequencyIndex = (dst[2] & 0x3c) >> 2;
        final int channelConfig = ((dst[2] & 0x01) << 2) | ((dst[3] & 0xc0) >> 6);
        // The absolute puts leave position 0 and limit 2, so the codec reads both bytes.
        final ByteBuffer buffer = ByteBuffer.allocate(2);
        buffer.put(0, (byte) ((profile << 4) | (frequencyIndex >> 1)));
        buffer.put(1, (byte) ((channelConfig << 3) | ((frequencyIndex & 0x01) << 7)));
        return buffer;
    }

    /**
     * By the time this runs, queueInput has already returned the slot empty for the oversized
     * frame; the base version does nothing.
     */
    @Override
    protected void onBufferOverflow(int capacity, int need) {
        super.onBufferOverflow(capacity, need);
        if (eventListener != null) {
            eventListener.onEvent(this, DecoderCodes.CODE_80020, capacity + "/" + need, null);
        }
    }

    /**
     * Re-queues the saved last input only while a codec exists, fewer than 3 retries have run
     * since the last fresh input, and pcmQueue holds fewer than 5 buffers.
     */
    @Override
    protected void onIdle() {
        super.onIdle();

        // re-queue the last input a limited number of times
        final MediaCodec codec = this.codec;
        final ByteBuffer input = pendingInput;
        if (codec != null &&
                pendingRetries < 3 &&
                pcmQueue.size() < 5 &&
                input != null) {
            // Calls the base method directly, so the retry neither overwrites pendingInput nor
            // resets pendingRetries.
            super.queueInput(codec, input); // try queue again
            pendingRetries++;
        }
    }

    /**
     * Queues the frame, then copies it into pendingInput. Every input here comes from
     * allocateBuffer with the same BUFFER_SIZE, so the copy always fits.
     */
    @Override
    protected void queueInput(MediaCodec codec, ByteBuffer input) {
        super.queueInput(codec, input);
        // keep a copy of the last input for retries
        if (pendingInput == null) {
            pendingInput = allocateBuffer();
        }
        // The base put leaves input at its limit, so it is rewound first to copy the whole frame.
        // The copy's own position ends at its limit; queueInput rewinds it again before reading.
        input.position(0);
        pendingInput.clear();
        pendingInput.put(input);
        pendingInput.limit(input.limit());
        pendingRetries = 0; // reset retries
    }

    @Override
    protected void drainOutput() {
        try {
            final MediaCodec decoder = this.codec;
            if (decoder == null) {
                Thread.sleep(20);
                Logger.e("audio decoder not ready");
                return;
            }

            // Blocks with no timeout until an output buffer or an info code arrives. An
            // IllegalStateException from a codec that is no longer executing is caught below.
            final int index = decoder.dequeueOutputBuffer(bufferInfo, -1);
            if (index >= 0) {
                final ByteBuffer[] buffers = outputBuffers;
                if (buffers != null && index < buffers.length) {
                    // Copies bufferInfo.size bytes into a fresh array, because the codec buffer
                    // goes back through releaseOutputBuffer while the array lives on in pcmQueue
                    // and the sink.
                    final byte[] pcm = new byte[bufferInfo.size];
                    final ByteBuffer buffer = buffers[index];
                    buffer.get(pcm);
                    buffer.clear();
                    if (pcmSink != null) {
                        pcmSink.onFrame(pcm);
                    }

                    // Trace: size 3 refreshes lastDrainTime; size 12 with 3500 ms since the last
                    // refresh polls the oldest entries down to 4; size 22 polls down to 10. The
                    // new buffer is added afterwards, so the queue holds at most 20.
                    int sz = pcmQueue.size();
                    if (sz < LOW_WATER_MARK) {
                        // queue is short, remember when that was last seen
                        lastDrainTime = SystemClock.uptimeMillis();
                    } else if (LOW_WATER_MARK <= sz && HIGH_WATER_MARK > sz) {
                        // trim the queue if it stayed long for too much time
                        final long currentTime = SystemClock.uptimeMillis();
                        if (currentTime - lastDrainTime > STALL_TIMEOUT_MS) {
                            while (pcmQueue.size() > TRIM_TARGET) {
                                pcmQueue.poll();
                                Logger.e("audioRender discard audio frame condition 1, too many audio frames to play");
                            }
                        }
                    } else if (HIGH_WATER_MARK <= sz) {
                        // too many audio frames, remove them manually
                        while (pcmQueue.size() > (HIGH_WATER_MARK / 2)) {
                            pcmQueue.poll();
                            Logger.e("audioRender discard audio frame condition 2，too many audio frames to play");
                        }
                    }

                    pcmQueue.offer(pcm);
                    // Released with render=false, because the PCM goes to the AudioTrack and not
                    // to a surface.
                    decoder.releaseOutputBuffer(index, false);
                    if (!firstFrameReported && eventListener != null) {
                        firstFrameReported = true;
                        eventListener.onEvent(this, DecoderCodes.CODE_80041, "", resetCount);
                    }
                } else {
                    Logger.e("audio sleep --------------1");
                }
            } else if (index == -3) {
                Logger.e("audioRender  MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED");
                this.outputBuffers = decoder.getOutputBuffers();
            } else if (index == -2) {
                Logger.e("audioRender  MediaCodec.INFO_OUTPUT_FORMAT_CHANGED");
            } else {
                Logger.e("audio sleep --------------2");
            }
        } catch (InterruptedException e) {
            // ignore
        } catch (IllegalStateException ise) {
            // MediaCodec.CodecException extends IllegalStateException. dispatchError keeps running
            // only for a transient CodecException and destroys the decoder for anything else,
            // unless it is already stopped.
            dispatchError(ise);
        }
    }

    /**
     * Scales each little-endian 16-bit sample in place. The volume is clamped to 0..2 and each
     * product to the short range. At 1.5, 30000 becomes 45000 and then 32767; at 0.5, -101 becomes
     * -50, because the cast truncates toward zero. A volume of exactly 1 leaves the bytes
     * untouched. An odd trailing byte is skipped, since asShortBuffer covers only whole shorts.
     */
    private void applyVolume(byte[] data) {
        if (data == null) return;
        // Local copy, so a setVolume from another thread cannot change the factor partway through
        // a buffer.
        float volume = this.volume; // make a copy
        if (volume == 1.f) return;
        if (volume < 0) {
            volume = 0;
        } else if (volume > 2) {
            volume = 2;
        }
        final ByteBuffer wrap = ByteBuffer.wrap(data);
        wrap.order(ByteOrder.LITTLE_ENDIAN);
        final ShortBuffer buffer = wrap.asShortBuffer();
        int i = 0;
        while (i < buffer.limit()) {
            buffer.position(i);
            int sample = (int) (buffer.get() * volume);
            if (sample > Short.MAX_VALUE) {
                sample = Short.MAX_VALUE;
            } else if (sample < Short.MIN_VALUE) {
                sample = Short.MIN_VALUE;
            }
            buffer.position(i);
            buffer.put((short) sample);
            i++;
        }
    }

    @Override
    protected void renderOnce() {
        try {
            // The 500 ms timeout lets the render loop go back and check running, resetCount and
            // paused even when no PCM arrives.
            byte[] data = this.pcmQueue.poll(500, TimeUnit.MILLISECONDS);
            if (data == null) {
                Logger.e("audio mBufferQueue buffer is NULL");
                return;
            }
            // drop audio still held by the track before writing
            audioTrack.flush();
            applyVolume(data);
            // In MODE_STREAM this blocks until the track takes the bytes; a negative result is an
            // error code, not a byte count.
            int result = audioTrack.write(data, 0, data.length);
            if (result < 0) {
                Logger.e("audio write exception!!!");
                // logError logs at most one error per 2 s, so a failing track does not flood the
                // log.
                logError(new Exception(this + ", audio track write error " + result));
            }
        } catch (InterruptedException e) {
            Logger.e("audio InterruptedException exception!!!");
        } catch (Exception e) {
            Logger.e("audio renderOnce exception!!!");
            logError(e);
        }
    }

    /**
     * Stops the track after the base has cleared running, interrupted the workers and stopped the
     * codec. Exceptions from stop are ignored so that teardown continues.
     */
    @Override
    public synchronized void stopThreads() {
        super.stopThreads();
        final AudioTrack audioTrack = this.audioTrack;
        if (audioTrack != null) {
            try {
                audioTrack.stop();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The base destroy calls this class's stopThreads, so the track is stopped before it is
     * released here.
     */
    @Override
    public synchronized void destroy() {
        super.destroy();
        final AudioTrack audioTrack = this.audioTrack;
        if (audioTrack != null) {
            audioTrack.release();
        }
    }

    /**
     * Any float is accepted; applyVolume clamps it to 0..2 at render time, and 1 means unscaled.
     */
    public void setVolume(float v) {
        this.volume = v;
    }

    public float getVolume() {
        return volume;
    }
}
