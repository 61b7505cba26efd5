/*
 * Static helpers for the media picker. They size grid cells from the screen and build a
 * timestamped path for a camera photo. They launch the camera to write to a file and ask the media
 * scanner to index a saved file. They read a video's length and format it as MM:SS or HH:MM:SS,
 * open a web page in the app's web screen, and decode image bytes with a drawable as fallback.
 */
package com.dravira.image.pick.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import androidx.core.content.FileProvider;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.fragment.WebFragment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

public class MediaUtils {

    public static int getStatusBarHeight(Context context) {
        // Stays -1 when the reflective lookup of the internal dimension or its resource fails.
        int result = -1;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object dimens = c.newInstance();
            Field field = c.getField("status_bar_height");
            int resourceId = Integer.parseInt(field.get(dimens).toString());
            result = context.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static DisplayMetrics getScreenMetrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    public static boolean isInteger(String in) {
        // Needs an optional minus, then a digit 1-9, then any digits: "42" and "-7" pass, while
        // "0" and "007" fail.
        Pattern pattern = Pattern.compile("^-?[1-9]\\d*$");
        return pattern.matcher(in).find();
    }

    public static String getCameraPhotoPath() {
        // Uses DCIM/camera on external storage when it is mounted, else the data directory.
        File dcimDir = isSdCardMounted()
                ? new File(Environment.getExternalStorageDirectory(), "/DCIM/camera/") // SDCardPath
                : Environment.getDataDirectory(); // rootPath
        File file = createImageFile(dcimDir, "IMG_", ".jpg");
        return file.getAbsolutePath();
    }

    public static int getGridItemWidth(Activity activity) {
        int windowWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // Gap between cells, 2dp in pixels.
        int divider = (int) (2 * activity.getResources().getDisplayMetrics().density);
        // Example: a screen 1080 px wide at density 3 and 480 dpi gives divider 6 and 1080/480 = 2
        // columns. That is raised to the minimum of 4, so each cell is (1080 - 6*3)/4 = 265 px
        // after integer division.
        int columnCount =
                windowWidth / activity.getResources().getDisplayMetrics().densityDpi;
        if (columnCount < 4) {
            columnCount = 4;
        }
        return (windowWidth - divider * (columnCount - 1)) / columnCount;
    }

    public static String formatTwoDigits(int value) {
        // Pads only 0-9 with a leading zero: 7 gives "07", 12 gives "12", -3 gives "-3".
        return (value >= 0 && value < 10 ? "0" + Integer.toString(value) : value + "");
    }

    public static String getRemoteVideoDuration(String uri) throws IOException {
        int duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (uri != null) {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("User-Agent", "Mozilla/5.0 (Linux; U; Android 4.4.2; zh-CN; MW-KW-001 Build/JRO03C) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 UCBrowser/1.0.0.001 U4/0.8.0 Mobile Safari/533.1");
                retriever.setDataSource(uri, headers);
            }
            // Duration metadata is in milliseconds and is cut to whole seconds, e.g. 125900
            // becomes 125 and is formatted as "02:05".
            duration = Integer.parseInt(
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
                    / 1000;
            return formatDuration(duration);
        } catch (Exception e) {
            // Any failure, including missing duration metadata, gives null, unlike
            // getLocalVideoDuration, which gives "00:00".
            return null;
        } finally {
            retriever.release();
        }
    }

    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static void scanMediaFile(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.parse("file://" + path);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    public static void startCamera(Activity activity, String outputFile, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The output URI is attached only if some app handles the capture intent. The authority,
        // package name plus ".provider", must match a FileProvider declared for the app, or
        // getUriForFile throws.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            intent.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(
                            activity,
                            activity.getPackageName() + ".provider",
                            new File(outputFile)));
        }
        activity.startActivityForResult(intent, requestCode);
    }

    private static File createImageFile(File baseDir, String prefix, String suffix) {
        // Creates missing directories; the image file itself is not created, only its name.
        if (!baseDir.exists() || !baseDir.isDirectory()) {
            baseDir.mkdirs();
        }
        // Names have one-second resolution, so two calls in the same second return the same path.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
        String date = format.format(new Date(System.currentTimeMillis()));
        String imageFileName = prefix + date + suffix;
        return new File(baseDir, imageFileName);
    }

    public static String getLocalVideoDuration(String filePath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            int duration =
                    Integer.parseInt(
                            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
                            / 1000;
            return formatDuration(duration);
        } catch (Exception e) {
            e.printStackTrace();
            // Failure gives the same text as a zero-length video.
            return "00:00";
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String formatDuration(int duration) {
        String result;
        // Zero or negative seconds give "00:00".
        if (duration <= 0) {
            return "00:00";
        }

        int minute;
        // Under an hour prints MM:SS, e.g. 125 gives "02:05". Otherwise prints HH:MM:SS, e.g. 3725
        // gives hour 1, minute 2, second 5, so "01:02:05".
        if ((minute = duration / 60) < 60) {
            int second = duration % 60;
            result = formatTwoDigits(minute) + ":" + formatTwoDigits(second);
        } else {
            int hour;
            // From 360000 seconds (100 hours) on, the text is capped.
            if ((hour = minute / 60) > 99) {
                return "99:59:59";
            }
            minute = minute % 60;
            int second = duration - hour * 3600 - minute * 60;
            result =
                    formatTwoDigits(hour)
                            + ":"
                            + formatTwoDigits(minute)
                            + ":"
                            + formatTwoDigits(second);
        }
        return result;
    }

    public static String getVideoDuration(String path, boolean isHttp) throws IOException {
        if (isHttp) {
            return getRemoteVideoDuration(path);
        } else {
            return getLocalVideoDuration(path);
        }
    }

    public static void openWebPage(Context activity, String url, String title) {
        // Opens WebFragment inside ToolBarActivity with url and title as its arguments.
        Intent intent = ToolBarActivity.newIntent(activity, WebFragment.class);
        intent.putExtras(WebFragment.createArguments(url, title));
        activity.startActivity(intent);
    }

    public static Bitmap decodeImage(byte[] data) {
        // With no bytes the default_ic_bg drawable is decoded instead; bytes that cannot be
        // decoded make decodeByteArray return null.
        if (data == null) {
            return BitmapFactory.decodeResource(TalkApp.getContext().getResources(), R.drawable.default_ic_bg);
        }
        return BitmapFactory.decodeByteArray(data, 0 ,data.length);
    }
}
