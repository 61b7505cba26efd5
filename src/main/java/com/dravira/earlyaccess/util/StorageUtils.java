/*
 * Answers storage questions: sizes of the data, root and primary external partitions, fixed app
 * and system directory paths, and storage volume paths. Size queries build a `StatFs` for a path
 * and multiply the block size by a block count: the total count for capacity, the available count
 * for free space. Volume lookups go through the static `StorageVolumeCache`, which
 * `getStorageVolumes` refreshes on demand, and `findVolumePath` picks the first volume whose
 * `extendsSd` flag matches.
 */
package com.dravira.earlyaccess.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.core.storage.SdCardInfo;
import com.dravira.earlyaccess.core.storage.StorageVolumeCache;

import java.io.File;
import java.util.List;

/**
 * 文件/存储工具类
 *
 */
public class StorageUtils {

    /**
     * Returns the path of the first entry whose `extendsSd` is non-null and equal to `extend`.
     * Null entries and entries with a null flag are skipped, and null is returned when nothing
     * matches.
     */
    private static String findVolumePath(Context ctx , boolean extend , boolean forceRefresh) {
        List<SdCardInfo> svs = getStorageVolumes(ctx , forceRefresh);
        for (int i = 0; i < svs.size(); i++) {
            SdCardInfo sdCardInfo = svs.get(i);
            if(sdCardInfo != null && sdCardInfo.extendsSd != null && sdCardInfo.extendsSd == extend){
                return sdCardInfo.path;
            }
        }
        return null;
    }

    /**
     * Any `StatFs` failure yields 0 instead of an exception. The context is not used.
     */
    public static long getDataPartitionSize(Context ctx) {
        // Get the filesystem stats for the data storage
        File dataDir = Environment.getDataDirectory();
        StatFs stats = null;
        long result = 0;
        try {
            stats = new StatFs(dataDir.getPath());

            long blockSize = stats.getBlockSize();
            long totalBlocks = stats.getBlockCount();

            result = blockSize * totalBlocks;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;

    }

    /**
     * The four volume-path helpers cover each flag combination. This one wants `extendsSd` true
     * and refreshes first. `getExternalVolumePath` wants true from the current cache,
     * `getSecondaryVolumePath` wants false with a refresh, and `getFallbackVolumePath` wants false
     * from the cache.
     */
    public static String getInternalVolumePath(Context ctx) {
        return findVolumePath(ctx, true , true);
    }

    public static String getExternalVolumePath(Context ctx) {
        return findVolumePath(ctx, true , false);
    }

    public static String getSecondaryVolumePath(Context ctx) {
        return findVolumePath(ctx, false , true);
    }

    public static String getDataDirectoryPath() {
        return Environment.getDataDirectory().getAbsolutePath();
    }

    public static String getAppExternalFilesPath() {
        // Returns a relative path with no storage root in front. The package name comes from
        // `TalkApp.getInstance()` rather than from a passed context.
        return "/Android/data/" + TalkApp.getInstance().getPackageName() + "/files";
    }

    public static String getAppLibPath(Context ctx) {
        // Built on the fixed `/data/data` root, giving `/data/data/<package>/lib`.
        return getDataRootPath() + File.separator + ctx.getPackageName() + "/lib";
    }

    public static String getExternalStoragePath() {
        // Returns null when primary external storage is not mounted or reading its directory
        // throws.
        if (isExternalStorageMounted()) {
            try {
                return Environment.getExternalStorageDirectory().getAbsolutePath();
            } catch (Exception e) {
            }
        }
        return null;
    }

    public static long getExternalTotalBytes() {
        String path = getExternalStoragePath();
        if (path == null) {
            return 0;
        }
        long totalBytes = 0;
        try {
            StatFs sf = new StatFs(path);
            // Both factors are cast to long before multiplying, so the byte count is computed in
            // 64 bits.
            totalBytes = ((long) sf.getBlockSize() * (long) sf.getBlockCount());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalBytes;
    }

    public static long getExternalUsedBytes() {
        String path = getExternalStoragePath();
        if (path == null) {
            return 0;
        }
        // Capacity and free space come from two separate `StatFs` reads. The result is 0 when the
        // path is missing, capacity is 0, or the free-space read fails.
        long totalBytes = getExternalTotalBytes();
        if (totalBytes == 0) {
            return 0;
        }
        long freeBytes = 0;
        try {
            StatFs sf = new StatFs(path);
            freeBytes = ((long) sf.getBlockSize() * (long) sf.getAvailableBlocks());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return (totalBytes - freeBytes);
    }

    public static boolean isExternalEmulated() {
        try {
            return Environment.isExternalStorageEmulated();
        } catch (Exception e) {
            e.printStackTrace();
            // Ignore
        }
        return false;
    }

    public static boolean isExternalStorageMounted() {
        try {
            final String state = Environment.getExternalStorageState();
            return Environment.MEDIA_MOUNTED.equals(state);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Unlike `getDataAvailableBytes`, this method and `getDataTotalBytes` do not catch `StatFs`
     * failures, so exceptions reach the caller.
     */
    public static long getDataFreeBytes() {
        String path = Environment.getDataDirectory().getPath();
        StatFs sf = new StatFs(path);
        long blockSize = sf.getBlockSize();

        return blockSize * sf.getAvailableBlocks();
    }

    public static long getDataTotalBytes() {
        String path = Environment.getDataDirectory().getPath();
        StatFs sf = new StatFs(path);

        return (long) sf.getBlockSize() * (long) sf.getBlockCount();
    }

    public static String getFallbackVolumePath(Context ctx) {
        return findVolumePath(ctx, false , false);
    }

    public static String getAppFilesPath(Context ctx) {
        return getDataRootPath() + File.separator + ctx.getPackageName() + "/files";
    }

    public static long getRootPartitionTotalBytes() {
        String path = Environment.getRootDirectory().getPath();
        StatFs sf = new StatFs(path);
        long blockSize = sf.getBlockSize();

        return blockSize * sf.getBlockCount();
    }

    public static List<SdCardInfo> getStorageVolumes(Context ctx , boolean forceRefresh) {


        // The cache is refilled when forced or when it holds no list yet. Otherwise the current
        // list is returned without a refresh.
        if (forceRefresh || StorageVolumeCache.getVolumes() == null) {
            StorageVolumeCache.refresh(ctx);
        }

        return StorageVolumeCache.getVolumes();
    }

    public static long[] getPathStorageStats(String targetPath) {
        // Result layout is [free, used, total] in bytes, with used computed as total minus free.
        // For example, 4096-byte blocks with 1000 available and 2500 in total give [4096000,
        // 6144000, 10240000]. On failure the array stays all zeros.
        long[] result = new long[3];
        try {
            StatFs sf = new StatFs(targetPath);
            long blockSize = sf.getBlockSize();
            long freeBlocks = sf.getAvailableBlocks();
            long totalBlocks = sf.getBlockCount();
            long freeBytes = (blockSize * freeBlocks);
            long totalBytes = (blockSize * totalBlocks);

            result[0] = freeBytes;
            result[1] = totalBytes - freeBytes;
            result[2] = totalBytes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getDataRootPath() {
        // Fixed root used by `getAppLibPath` and `getAppFilesPath` instead of asking the context
        // for its data directory.
        return "/data/data";
    }

    public static long getExternalFreeBytes() {
        String path = getExternalStoragePath();
        if (path == null) {
            return 0;
        }

        long freeBytes = 0;
        try {
            StatFs sf = new StatFs(path);
            freeBytes = ((long) sf.getBlockSize() * (long) sf.getAvailableBlocks());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return freeBytes;
    }

    public static long getDataAvailableBytes(Context ctx) {
        File path = Environment.getDataDirectory();
        StatFs stats = null;
        long freeBytes = 0;
        try {
            stats = new StatFs(path.getPath());
            final long blockSize = stats.getBlockSize();
            final long availableBlocks = stats.getAvailableBlocks();
            freeBytes = availableBlocks * blockSize;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return freeBytes;
    }

    public static String getTempDirPath() {
        return "/data/local/tmp";
    }

    public static String getSystemBinPath() {
        return "/system/xbin";
    }
}
