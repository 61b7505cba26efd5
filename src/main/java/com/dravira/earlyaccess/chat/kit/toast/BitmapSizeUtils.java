package com.dravira.earlyaccess.chat.kit.toast;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.MimeTypeMap;

import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.util.AppLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Image sizes for chat: real dimensions of a file, the size a picture takes in a message bubble,
 * compression of picked pictures before sending, and the image formats the picker accepts.
 */
public class BitmapSizeUtils {
    private static final String TAG = "BitmapSizeUtils";
    /**
     * Longest and shortest side of a picture in a message bubble, in dp.
     */
    public static final int MAX_SIDE = 200;
    public static final int MIN_SIDE = 60;
    /**
     * Longest side of a compressed picture, in px, and its JPEG quality.
     */
    private static final int MAX_COMPRESS_SIDE = 1920;
    private static final int COMPRESS_QUALITY = 80;
    private static final Pattern MIME_PATTERN = Pattern.compile("^[a-zA-Z0-9.+-]+/[a-zA-Z0-9.+-]+$");
    private static final String[] SUPPORTED = {"jpg", "jpeg", "png", "gif", "webp", "bmp", "heic", "heif",
            "mp4", "3gp", "mkv", "mov", "webm", "avi"};

    private BitmapSizeUtils() {
    }

    /**
     * Width and height of the image file, read without decoding it; (0, 0) when unreadable.
     */
    public static Pair<Integer, Integer> getBitmapSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return Pair.create(Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
    }

    /**
     * The bubble size of the bitmap (see calculateSize).
     */
    public static Pair<Integer, Integer> getBitmapSize(Bitmap bitmap) {
        return calculateSize(bitmap);
    }

    public static Pair<Integer, Integer> calculateSize(Bitmap bitmap) {
        return calculateSize(bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * Scales w x h so the longer side is MAX_SIDE, keeping the ratio; the shorter side is at least
     * MIN_SIDE. Non-positive sizes give a MAX_SIDE square.
     */
    public static Pair<Integer, Integer> calculateSize(int w, int h) {
        if (w <= 0 || h <= 0) {
            return Pair.create(MAX_SIDE, MAX_SIDE);
        }
        int width;
        int height;
        if (w >= h) {
            width = MAX_SIDE;
            height = Math.max(MIN_SIDE, (int) ((long) h * MAX_SIDE / w));
        } else {
            height = MAX_SIDE;
            width = Math.max(MIN_SIDE, (int) ((long) w * MAX_SIDE / h));
        }
        return Pair.create(width, height);
    }

    /**
     * Writes a JPEG copy whose longer side is at most MAX_COMPRESS_SIDE into the cache directory.
     * Returns the original file when it cannot be decoded or written.
     */
    public static File compress(String path) {
        File source = new File(path);
        Pair<Integer, Integer> size = getBitmapSize(path);
        int longer = Math.max(size.first, size.second);
        if (longer <= 0) {
            return source;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (longer / (options.inSampleSize * 2) >= MAX_COMPRESS_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return source;
        }
        int bitmapLonger = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (bitmapLonger > MAX_COMPRESS_SIDE) {
            float scale = (float) MAX_COMPRESS_SIDE / bitmapLonger;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        File dir = new File(TalkApp.getContext().getCacheDir(), "compress");
        if (!dir.exists() && !dir.mkdirs()) {
            bitmap.recycle();
            return source;
        }
        File target = new File(dir, System.currentTimeMillis() + "_" + source.getName() + ".jpg");
        try (OutputStream out = new FileOutputStream(target)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, out)) {
                target.delete();
                return source;
            }
            return target;
        } catch (Exception e) {
            AppLog.logError(TAG, "compress failed: " + path, e);
            return source;
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * A MIME type of the form type/subtype, e.g. "image/jpeg".
     */
    public static boolean isValidMimeType(String mimeType) {
        return !TextUtils.isEmpty(mimeType) && MIME_PATTERN.matcher(mimeType).matches();
    }

    /**
     * An image or video format the chat can send, given as MIME type or file extension.
     */
    public static boolean isSupportedType(String mimeType) {
        if (TextUtils.isEmpty(mimeType)) {
            return false;
        }
        String type = mimeType.toLowerCase(Locale.ROOT);
        int slash = type.indexOf('/');
        String extension = null;
        if (slash >= 0) {
            extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
            type = type.substring(slash + 1);
        }
        for (String supported : SUPPORTED) {
            if (type.equals(supported) || supported.equals(extension)) {
                return true;
            }
        }
        return false;
    }
}
