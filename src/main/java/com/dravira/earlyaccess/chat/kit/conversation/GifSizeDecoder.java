/*
 * Reads just the start of an image: six signature bytes that must begin with GIF (compared
 * upper-cased), then two little-endian 16-bit values kept as width and height. Each constructor
 * does the whole read at once, so the getters and status checks only report what was found then. A
 * missing or unopenable file sets the open error, and a wrong signature or a read exception sets
 * the format error. Width and height stay 0 when the signature check fails.
 */
package com.dravira.earlyaccess.chat.kit.conversation;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 读取gif文件头，获取gif图片的宽高，也可用来判断图片是否是gif图片。
 */

@WorkerThread
public class GifSizeDecoder {

    /**
     * Status codes; only STATUS_OK counts as valid, and describe prints the raw number.
     */
    private static final int STATUS_OK = 0;
    private static final int STATUS_FORMAT_ERROR = 1;
    private static final int STATUS_OPEN_ERROR = 2;

    private InputStream stream;
    private int width;
    private int height;
    private int status = STATUS_OK;

    public GifSizeDecoder(String imgPath) {
        this(new File(imgPath));
    }

    private void readStream(InputStream stream) {
        this.stream = stream;
        readHeader();
    }

    private void readHeader() {
        String id = "";
        for (int i = 0; i < 6; i++)
            id += (char) readByte();
        // Uppercasing lets a lower-case signature pass too. A stream shorter than six bytes
        // contributes the char for -1 in place of each missing byte, so it cannot match.
        if (!id.toUpperCase().startsWith("GIF")) {
            status = STATUS_FORMAT_ERROR;
            return;
        }
        readDimensions();
    }

    private void readDimensions() {
        width = readShort();
        height = readShort();
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public boolean isValid() {
        return status == STATUS_OK;
    }

    public boolean isValidGif() {
        return status == STATUS_OK;
    }

    protected int readByte() {
        int read = 0;
        try {
            read = stream.read();
        } catch (Exception e) {
            status = STATUS_FORMAT_ERROR;
        }
        return read;
    }

    /**
     * Example: bytes 0x40 then 0x01 give 0x40 | 0x0100 = 320.
     */
    protected int readShort() {
        // read 16-bit value, LSB first
        return readByte() | (readByte() << 8);
    }

    public GifSizeDecoder(File gifFile) {
        if (!gifFile.exists()) {
            status = STATUS_OPEN_ERROR;
            return;
        }
        // try-with-resources closes the file stream after the header read; the InputStream
        // constructor leaves closing to the caller.
        try (InputStream inputStream = new FileInputStream(gifFile)) {
            readStream(inputStream);
        } catch (Exception e) {
            status = STATUS_OPEN_ERROR;
        }
    }

    public GifSizeDecoder(InputStream inputStream) {
        readStream(inputStream);
    }

    /**
     * An empty or null path returns false without touching the file system.
     */
    public static boolean isValidGifFile(String imgPath) {
        if (TextUtils.isEmpty(imgPath)) {
            return false;
        }
        return new GifSizeDecoder(imgPath).isValid();
    }

    public String describe() {
        return "GifSizeDecoder{" +
                "status=" + status +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}
