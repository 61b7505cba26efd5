/*
 * Builds storage paths and reads volume statistics. The external paths require the primary
 * external storage to be mounted. getAvailableSdCardRoot picks a secondary card from the list
 * obtained through SdCardInfoCache, which is loaded when empty or when a reload is forced.
 */
package com.pp.downloadx.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.util.List;

public class StorageUtils {

	public static boolean isSdCardMounted() {
		boolean mounted = false;
		try {
			mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mounted;
	}

	public static String getExternalStorageRoot() {
		if (isSdCardMounted()) {
			try {
				return Environment.getExternalStorageDirectory().getAbsolutePath();
			} catch (Exception e) {
			}
		}
		return null;
	}

	/**
	 * Without mounted external storage the temp path is returned unchanged; otherwise only its
	 * file name is kept, placed under the public Downloads directory.
	 */
	public static String getDownloadPath(String tempFilePath) {
		String sdcard = getExternalStorageRoot();
		if (TextUtils.isEmpty(sdcard)) {
			return tempFilePath;
		}

		return sdcard + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator + new File(tempFilePath).getName();
	}

	public static String getAppExternalSubPath(String pkg) {
		return "/Android/data/" + pkg + "/files";
	}

	/**
	 * Returns {available, used, total} bytes from StatFs block counts, e.g. 4096-byte blocks with
	 * 1000 total and 250 free give 1,024,000, 3,072,000 and 4,096,000. On failure the array stays
	 * all zeros.
	 */
	public static long[] getStorageSpace(String path) {
		long[] ret = new long[3];
		try {
			StatFs statfs = new StatFs(path);
			long block_size = statfs.getBlockSize();
			long free_blocks = statfs.getAvailableBlocks();
			long total_blocks = statfs.getBlockCount();
			long availableSpace = block_size * free_blocks;// 可用空间
			long usedSpace = block_size * (total_blocks - free_blocks); // 已用空间
			long totalSpace = block_size * total_blocks;// 总空间
			ret[0] = availableSpace;
			ret[1] = usedSpace;
			ret[2] = totalSpace;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Returns null when there is no secondary card root; otherwise
	 * <card>/Android/data/<package>/files/<name>.
	 */
	public static String getExternalAppFilePath(String fileName, Context context){
		String sdcard = getAvailableSdCardRoot(context);
		if (TextUtils.isEmpty(sdcard)) {
			return null;
		}

		return sdcard + getAppExternalSubPath(context.getPackageName()) + File.separator + new File(fileName).getName();
	}

	/**
	 * Requires at least two volumes. A non-empty first path outside the primary root is returned;
	 * one under that root gives the second path without further checks. An empty first path falls
	 * back to the second, and that second path gives null when it is empty or lies under the root.
	 */
	public static String getAvailableSdCardRoot(Context context) {
		List<SdCardInfo> sdcardInfoList = getSdCardInfoList(context, false);
		if (sdcardInfoList.size() < 2) {
			return null;
		} else {
			String path = sdcardInfoList.get(0).path;
			String root = getExternalStorageRoot();
			if(TextUtils.isEmpty(path)){
				path = sdcardInfoList.get(1).path;
				if(TextUtils.isEmpty(path)) {
					return null;
				}
				if(root != null && path.startsWith(root)) {
					return null;
				}
			}else if (root != null && path.startsWith(root)) {
				return sdcardInfoList.get(1).path;
			}
			return path;
		}
	}

	public static String getInternalFilePath(String fileName, Context context) {
		return context.getFilesDir().getAbsolutePath() + File.separator + new File(fileName).getName();
	}

	/**
	 * Loads the cache when a reload is forced or the cache holds nothing, then returns what the
	 * cache holds.
	 */
	public static List<SdCardInfo> getSdCardInfoList(Context context, boolean forceReload) {
		if (forceReload || SdCardInfoCache.get() == null) {
			SdCardInfoCache.load(context);
		}

		return SdCardInfoCache.get();
	}
}
