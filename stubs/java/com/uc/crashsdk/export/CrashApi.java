// Stand-in for com.uc.crashsdk.export.CrashApi (UC crash SDK, proprietary): records uncaught Java
// crashes to a file under the app's files dir, hands the file to the callbacks registered for
// type 1 (logType "java"), then lets the previous handler end the process. Nothing is uploaded.
package com.uc.crashsdk.export;

import android.content.Context;
import android.os.Bundle;
import android.webkit.ValueCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CrashApi {
    private static CrashApi instance;
    private final File dir;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final List<ValueCallback<Bundle>> callbacks = new ArrayList<>();

    private CrashApi(Context context) {
        dir = new File(context.getFilesDir(), "crash");
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            record(error);
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        });
    }

    public static synchronized CrashApi createInstanceEx(Context context, String appKey, boolean debug, Bundle options) {
        if (instance == null) {
            instance = new CrashApi(context.getApplicationContext());
        }
        return instance;
    }

    public void addHeaderInfo(String key, String value) {
        headers.put(key, value);
    }

    /** Type 1 callbacks hear of each crash file written. */
    public void registerCallback(int type, ValueCallback<Bundle> callback) {
        if (type == 1) {
            callbacks.add(callback);
        }
    }

    private void record(Throwable error) {
        dir.mkdirs();
        File file = new File(dir, "java_" + System.currentTimeMillis() + ".log");
        try (PrintStream out = new PrintStream(new FileOutputStream(file))) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                out.println(header.getKey() + ": " + header.getValue());
            }
            error.printStackTrace(out);
        } catch (IOException e) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("logType", "java");
        bundle.putString("filePathName", file.getAbsolutePath());
        for (ValueCallback<Bundle> callback : callbacks) {
            callback.onReceiveValue(bundle);
        }
    }
}
