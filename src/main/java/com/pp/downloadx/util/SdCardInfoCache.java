package com.pp.downloadx.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The storage volumes the app may write to, primary external storage first, read once and kept
 * until load() runs again. Each path is the volume's root, above Android/data/<pkg>/files.
 */
final class SdCardInfoCache {

    private static volatile List<SdCardInfo> cache;

    private SdCardInfoCache() {
    }

    static List<SdCardInfo> get() {
        return cache;
    }

    static synchronized void load(Context context) {
        List<SdCardInfo> infos = new ArrayList<>();
        String appSubPath = StorageUtils.getAppExternalSubPath(context.getPackageName());
        for (File dir : context.getExternalFilesDirs(null)) {
            // A volume that is not mounted gives a null entry.
            if (dir == null) {
                continue;
            }
            String path = dir.getAbsolutePath();
            int end = path.indexOf(appSubPath);
            SdCardInfo info = new SdCardInfo();
            info.path = end > 0 ? path.substring(0, end) : path;
            long[] space = StorageUtils.getStorageSpace(info.path);
            info.availableSize = String.valueOf(space[0]);
            info.usedSize = String.valueOf(space[1]);
            info.totalSize = String.valueOf(space[2]);
            info.extendsSD = Environment.isExternalStorageRemovable(dir);
            infos.add(info);
        }
        cache = infos;
    }
}
