/*
 * Turns images into decoded QR code results with ZXing. decodeSampledBitmap reads a content or
 * file Uri twice: first for the bounds only, then for the pixels, at a sample size chosen from
 * those bounds; it returns null on any failure. decodeFile and decodeBitmap take a path or a
 * Bitmap, convert its pixels into a binarized luminance image and run a QR-only reader with the
 * shared hints from QRCodeHints. They return null when no code can be read.
 */
package com.dravira.earlyaccess.module.qrcode;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 二维码图片解析
 */

public class QRCodeDecoder {

    /**
     * The same options object serves both passes, so the out sizes filled in by the bounds pass
     * drive the sample size for the pixel pass.
     */
    public static Bitmap decodeSampledBitmap(Context context, Uri uri, int reqWidth, int reqHeight) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeBounds(context, uri, options);


        // Grow the sample size while either side is still more than 1.4 times the requested size
        int ratio = 1;
        // Integer division shrinks each side. For a 4000x3000 image and an 800x600 request the
        // limits are 1120x840: ratio 3 leaves a width of 1333, still too large, and ratio 4 gives
        // 1000x750, so the ratio is 4. If the bounds pass failed, the out sizes are not positive
        // and the loop stops at 1.
        for (int i = 0; i < Integer.MAX_VALUE; i++) {
            if ((options.outWidth / ratio > reqWidth && options.outWidth / ratio > reqWidth * 1.4)
                    || (options.outHeight / ratio > reqHeight && options.outHeight / ratio > reqHeight * 1.4)) {
                ratio++;
                continue;
            }
            break;
        }

        // BitmapFactory rounds inSampleSize down to a power of two, so a ratio of 3 decodes at
        // half size.
        options.inSampleSize = ratio;

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // RGB_565 stores two bytes per pixel, half of ARGB_8888, and keeps no alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap srcBitmap = null;
        try {
            srcBitmap = decodeUriBitmap(context,uri, options);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return srcBitmap;

    }


    /**
     * Fills options.outWidth and outHeight for content and file Uris only; a null Uri or any other
     * scheme leaves options untouched. Failures to open or decode are logged rather than thrown,
     * and the stream is closed in every case.
     */
    private static void decodeBounds(Context context, Uri uri, BitmapFactory.Options options) {
        if (uri == null) {
            return;
        }
        final String scheme = uri.getScheme();

        if (ContentResolver.SCHEME_CONTENT.equals(scheme)
                || ContentResolver.SCHEME_FILE.equals(scheme)) {
            InputStream stream = null;
            try {
                stream = context.getContentResolver().openInputStream(uri);
                BitmapFactory.decodeStream(stream, null, options);
            } catch (Exception e) {
                Log.w("resolveUri", "Unable to open content: " + uri, e);
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        Log.w("resolveUri", "Unable to close content: " + uri, e);
                    }
                }
            }
        } else if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
            Log.w("resolveUri", "Unable to close content: " + uri);
        } else {
            //都不是
            Log.w("resolveUri", "Unable to close content: " + uri);
        }
    }

    /**
     * Handles schemes the same way as decodeBounds but returns the decoded bitmap. The result is
     * null when the Uri is null, the scheme is not content or file, or opening or decoding fails.
     */
    private static Bitmap decodeUriBitmap(Context context, Uri uri, BitmapFactory.Options options) {
        if (uri == null) {
            return null;
        }
        Bitmap bitmap = null;

        final String scheme = uri.getScheme();
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)
                || ContentResolver.SCHEME_FILE.equals(scheme)) {
            InputStream stream = null;
            try {
                stream = context.getContentResolver().openInputStream(uri);
                bitmap = BitmapFactory.decodeStream(stream, null, options);
            } catch (Exception e) {
                Log.w("resolveUriForBitmap", "Unable to open content: " + uri, e);
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        Log.w("resolveUriForBitmap", "Unable to close content: " + uri, e);
                    }
                }
            }
        } else if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
            Log.w("resolveUriForBitmap", "Unable to close content: " + uri);
        } else {
            //都不是
            Log.w("resolveUriForBitmap", "Unable to close content: " + uri);
        }
        return bitmap;
    }

    /**
     * Returns null when the path cannot be opened. The stream is closed before QR decoding starts,
     * and an undecodable image gives a null bitmap, which decodeBitmap maps to null.
     */
    public static Result decodeFile(String file) {
        FileInputStream fi = null;
        try {
            fi = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(fi);
        } finally {
            try {
                fi.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return decodeBitmap(bitmap);

    }

    /**
     * A null bitmap gives null, and so does an image with no readable code, because the three
     * ZXing decode exceptions are caught.
     */
    public static Result decodeBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // getPixels with a stride of width fills the array row by row, the layout
            // RGBLuminanceSource takes.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            RGBLuminanceSource rgbLuminanceSource = new RGBLuminanceSource(width, height, pixels);
            // GlobalHistogramBinarizer thresholds the whole image with one black point taken from
            // a luminance histogram.
            BinaryBitmap binaryBitmap = new BinaryBitmap(new GlobalHistogramBinarizer(rgbLuminanceSource));
            QRCodeReader reader = new QRCodeReader();
            try {
                return reader.decode(binaryBitmap, QRCodeHints.getDecodeHints());
            } catch (NotFoundException e) {
                e.printStackTrace();
            } catch (ChecksumException e) {
                e.printStackTrace();
            } catch (FormatException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
