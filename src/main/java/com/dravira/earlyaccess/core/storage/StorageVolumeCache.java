package com.dravira.earlyaccess.core.storage;

import android.content.Context;
import android.os.Environment;

import com.dravira.earlyaccess.util.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The storage volumes found on the last refresh: the primary external storage first, then each
 * removable card (extendsSd true), with their sizes in bytes.
 */
public class StorageVolumeCache {
    private static volatile List<SdCardInfo> volumes;

    /**
     * Null until the first refresh.
     */
    public static List<SdCardInfo> getVolumes() {
        return volumes;
    }

    public static synchronized void refresh(Context context) {
        List<SdCardInfo> found = new ArrayList<>();
        File primary = Environment.getExternalStorageDirectory();
        if (primary != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            found.add(describe(primary.getAbsolutePath(), false));
        }
        File[] appDirs = context.getExternalFilesDirs(null);
        // Entry 0 lies on the primary storage; the others lie on removable cards.
        for (int i = 1; i < appDirs.length; i++) {
            String root = volumeRoot(appDirs[i], context.getPackageName());
            if (root != null) {
                found.add(describe(root, true));
            }
        }
        volumes = found;
    }

    /**
     * ".../Android/data/<package>/files" lies on the volume whose root is the part before
     * "/Android/data".
     */
    private static String volumeRoot(File appDir, String packageName) {
        if (appDir == null) {
            return null;
        }
        String path = appDir.getAbsolutePath();
        int end = path.indexOf("/Android/data/" + packageName);
        return end > 0 ? path.substring(0, end) : null;
    }

    private static SdCardInfo describe(String path, boolean removable) {
        long[] stats = StorageUtils.getPathStorageStats(path);
        SdCardInfo info = new SdCardInfo();
        info.path = path;
        info.extendsSd = removable;
        info.availableSize = String.valueOf(stats[0]);
        info.usedSize = String.valueOf(stats[1]);
        info.totalSize = String.valueOf(stats[2]);
        return info;
    }
}
