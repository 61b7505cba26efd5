package com.dravira.earlyaccess.chat.kit.utils;

import android.app.Activity;

import com.dravira.earlyaccess.util.AppLog;

import common.util.Md5Utils;
import com.dravira.earlyaccess.util.PermissionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Downloads one URL to a file on an io thread and reports on the main thread. Progress is
 * reported in whole percents when the server sends a length.
 */
public class FileDownloader {
    private static final String TAG = "FileDownloader";

    /**
     * Listener whose callbacks do nothing by default.
     */
    public static class DownloadListenerAdapter {
        public void onDownloaded(File file) {
        }

        public void onFailed() {
        }

        public void onProgressChanged(int progress) {
        }
    }

    private FileDownloader() {
    }

    /**
     * Hex MD5 of the text, used to name a downloaded file after its URL.
     */
    public static String md5(String text) {
        return Md5Utils.stringMd5(text);
    }

    /**
     * Asks for storage permission first; nothing is downloaded when it is refused.
     */
    public static void downloadWithPermission(Activity activity, String url, String dir, String fileName, DownloadListenerAdapter listener) {
        PermissionUtils.requestStoragePermission(granted -> {
            if (granted && activity != null && !activity.isFinishing()) {
                download(url, dir, fileName, listener);
            }
        });
    }

    public static void download(String url, String dir, String fileName, DownloadListenerAdapter listener) {
        Observable.<Integer>create(emitter -> {
            File target = new File(dir, fileName);
            File parent = target.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new IllegalStateException("cannot create " + parent);
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                int code = connection.getResponseCode();
                if (code / 100 != 2) {
                    throw new IllegalStateException("http " + code);
                }
                long total = connection.getContentLengthLong();
                long done = 0;
                int lastPercent = -1;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        if (total > 0) {
                            int percent = (int) (done * 100 / total);
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                emitter.onNext(percent);
                            }
                        }
                    }
                }
            } finally {
                connection.disconnect();
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener::onProgressChanged, throwable -> {
                    AppLog.logError(TAG, "download failed: " + url, throwable);
                    new File(dir, fileName).delete();
                    listener.onFailed();
                }, () -> listener.onDownloaded(new File(dir, fileName)));
    }
}
