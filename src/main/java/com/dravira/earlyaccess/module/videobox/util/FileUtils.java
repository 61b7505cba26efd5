/*
 * Filesystem helpers on string paths and File objects: recursive size measurement and
 * human-readable formatting, parent-directory lookup and creation, a move that protects an
 * existing target, recursive delete and a channel-based copy. moveFile depends on
 * createParentDirs, which depends on getParentDir, and getSizeOfPath delegates to getSize. Most
 * failures surface as false or 0 rather than exceptions; only copyFile lets an IOException escape.
 */
package com.dravira.earlyaccess.module.videobox.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;

public class FileUtils {

    private static final long BYTES_PER_KB = 1024;
    private static final long BYTES_PER_MB = BYTES_PER_KB * BYTES_PER_KB;
    private static final long BYTES_PER_GB = BYTES_PER_MB * BYTES_PER_KB;
    /**
     * The pattern keeps at most one fractional digit and drops a trailing zero, so 1.0 prints as
     * "1" and 1.25 as "1.2".
     */
    private static DecimalFormat SIZE_FORMAT = new DecimalFormat("#.#");

    // support folder and file
    public static long getSize(File file) {
        // A null or missing file gives 0, a plain file its length, and a directory the sum over
        // its tree; listFiles returns null on an I/O error, and then the directory adds nothing.
        long size = 0;
        if (file == null || !file.exists()) {
            return size;
        }

        if (!file.isDirectory()) {
            return file.length();
        }

        File[] subFiles = file.listFiles();
        if(subFiles != null){
            for(int i=0;i<subFiles.length;i++){
                size += (subFiles[i].isDirectory() ? getSize(subFiles[i]) : subFiles[i].length());
            }
        }
        return size;
    }

    /**
     * Returns 0 both for an empty path and for a path that does not exist, so callers cannot tell
     * the two apart.
     */
    public static long getLastModified(String targetPath) {
        if (TextUtils.isEmpty(targetPath)) {
            return 0;
        }

        File target = new File(targetPath);
        if (target.exists()){
            return target.lastModified();
        }
        return 0;
    }

    public static long getSizeOfPath(String targetPath) {
        if (TextUtils.isEmpty(targetPath)) {
            return 0;
        }

        File target = new File(targetPath);
        return getSize(target);
    }

    /**
     * Returns the path itself if it is an existing directory,
     * otherwise the part before the last separator.
     */
    public static String getParentDir(String path) {
        // An empty or null path is returned unchanged. For a path that is not an existing
        // directory, "a/b/c.txt" gives "a/b", a bare "c.txt" gives "", and "/c.txt" also gives ""
        // because the separator sits at index 0.
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        File origin = new File(path);
        if (origin.exists()) {
            if (origin.isDirectory()) {
                return path;
            }
        }
        int lastIndex = path.lastIndexOf(File.separator);
        if (lastIndex == -1) {
            return "";
        }
        return path.substring(0, lastIndex);
    }

    public static boolean exists2(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists();
    }

    /**
     * create file's parent directory
     */
    public static boolean createParentDirs(String targetFilePath) {
        // Fails for a bare file name or a file directly under the root, because getParentDir
        // returns "" for both.
        String parent = getParentDir(targetFilePath);
        if (TextUtils.isEmpty(parent)) {
            return false;
        }
        File parentFile = new File(parent);
        if (parentFile.exists() && parentFile.isDirectory()) {
            return true;
        }
        // mkdirs also creates missing ancestors and returns false if any of them cannot be made.
        return parentFile.mkdirs();
    }

    public static boolean moveFile(String from, String target) {
        try {
            File srcFile = new File(from);
            if (!srcFile.exists()) {
                return false;
            }
            File targetFile = new File(target);
            if (!createParentDirs(target)) {
                return false;
            }
            // An existing target is first renamed aside, then removed once the move succeeds or
            // put back if it fails.
            File backupFile = null;
            if (targetFile.exists()) {
                // createTempFile only reserves a unique name beside the target, in the same
                // directory, and the target is then renamed onto that name.
                backupFile = File.createTempFile("move", null, targetFile.getParentFile());
                if (!targetFile.renameTo(backupFile)) {
                    backupFile.delete();
                    return false;
                }
            }
            // renameTo reports failure by returning false rather than throwing, so every rename
            // result here is checked.
            if (srcFile.renameTo(targetFile)) {
                if (backupFile != null) {
                    backupFile.delete();
                }
                return true;
            }
            if (backupFile != null) {
                // The restore is best effort: its result is not checked and false is returned
                // either way.
                backupFile.renameTo(targetFile);
            }
            return false;
        } catch(Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // support file or folder
    public static boolean deleteRecursively(String targetFilePath) {
        // A path that does not exist counts as deleted. In a directory, the first child that
        // cannot be removed stops the walk, leaving later children and the directory itself in
        // place.
        if (TextUtils.isEmpty(targetFilePath)) {
            return false;
        }
        File targetFile = new File(targetFilePath);
        if (!targetFile.exists()) {
            return true;
        }
        if (targetFile.isFile()) {
            return targetFile.delete();
        }
        try {
            File[] subDirs = targetFile.listFiles();
            if(subDirs!=null){
                for(int i=0;i<subDirs.length;i++){
                    if (!deleteRecursively(subDirs[i].getAbsolutePath())) {
                        return false;
                    }
                }
            }
            return targetFile.delete();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void copyFile(@NonNull String from, @NonNull String to) throws IOException {
        // Paths equal while ignoring case are skipped, so copying a file onto itself never
        // truncates it. Paths that differ only in case are skipped as well.
        if (from.equalsIgnoreCase(to)) {
            return;
        }
        FileChannel ic = null;
        FileChannel oc = null;
        try {
            ic = new FileInputStream(new File(from)).getChannel();
            // FileOutputStream creates or truncates the destination, but its parent directory must
            // already exist.
            oc = new FileOutputStream(new File(to)).getChannel();
            long size = ic.size();
            long position = 0;
            while (position < size) {
                // transferTo may move fewer bytes than requested, so the position advances by each
                // count. A count of zero or less ends the loop so it cannot spin, and the copy may
                // then be shorter than the source.
                long count = ic.transferTo(position, size - position, oc);
                if (count <= 0) {
                    break;
                }
                position += count;
            }
            ic.close();
        } finally {
            if (ic != null) {
                ic.close();
            }
            if (oc != null) {
                oc.close();
            }
        }
    }

    public static String formatSize(long size) {
        // Uses float division and picks the largest unit the size reaches: 1536 gives "1.5KB",
        // 5242880 gives "5MB", and 500 gives "0.5KB" because KB is the smallest unit.
        if (size >= BYTES_PER_GB) {
            return SIZE_FORMAT.format(size / (float) BYTES_PER_GB) + "GB";
        } else if (size >= BYTES_PER_MB) {
            return SIZE_FORMAT.format(size / (float) BYTES_PER_MB) + "MB";
        } else {
            return SIZE_FORMAT.format(size / (float) BYTES_PER_KB) + "KB";
        }
    }
}
