/*
 * File-system helpers for sizing, creating parent directories, deleting, renaming, copying and
 * writing text. getParentDir feeds ensureParentDir, which renameFile, writeText and
 * copyRecursively call before writing a target. copyRecursively walks directories and hands each
 * plain file to copyFile. Failures come back as a false return, with exceptions printed rather
 * than thrown.
 */
package com.pp.downloadx.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtils {

	private static final String TAG = "e";

	/**
	 * Sums file lengths and recurses into subdirectories; a null or missing file counts as 0, and
	 * so does a directory whose listFiles returns null.
	 */
	public static long getSize(File file) {
		if (file != null && file.exists()) {
			long size = 0;
			if (!file.isDirectory()) {
				size = file.length();
			} else {
				File[] files = file.listFiles();
				if (files != null) {
					for (int i = 0; i < files.length; i++) {
						if (files[i].isDirectory()) {
							size += getSize(files[i]);
						} else {
							size += files[i].length();
						}
					}
				}
			}
			return size;
		}
		return 0;
	}

	/**
	 * Returns the path itself when it names an existing directory, otherwise the text before the
	 * last separator, e.g. "/a/b/c.txt" gives "/a/b". "/c.txt" gives "" and a path without any
	 * separator also gives "", which makes ensureParentDir return false.
	 */
	public static String getParentDir(String path) {
		if (TextUtils.isEmpty(path)) {
			return path;
		}

		File file = new File(path);
		if (file.exists() && file.isDirectory()) {
			return path;
		}

		int index = path.lastIndexOf(File.separator);
		if (index == -1) {
			return "";
		}

		return path.substring(0, index);
	}

	/**
	 * Because getParentDir returns an existing directory path unchanged, passing a directory
	 * checks that directory itself and not its parent.
	 */
	public static boolean ensureParentDir(String path) {
		String parentPath = getParentDir(path);
		if (TextUtils.isEmpty(parentPath)) {
			return false;
		}

		File file = new File(parentPath);
		if (file.exists() && file.isDirectory()) {
			return true;
		} else {
			return file.mkdirs();
		}
	}

	public static boolean exists3(String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}

		return new File(path).exists();
	}

	/**
	 * Deletes depth-first, and a missing path counts as success. The first child that fails to
	 * delete stops the walk and leaves the directory partly emptied.
	 */
	public static boolean deleteRecursively(String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}

		File file = new File(path);
		if (!file.exists()) {
			return true;
		}

		if (file.isFile()) {
			return file.delete();
		}

		try {
			File[] childs = file.listFiles();
			if (childs != null) {
				for (int i = 0; i < childs.length; ++i) {
					boolean bSuccess = deleteRecursively(childs[i].getAbsolutePath());
					if (!bSuccess) {
						return false;
					}
				}
			}

			return file.delete();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * 文件重命名
	 *
	 * @param fromName
	 *            文件名
	 * @param toName
	 * @return 执行结果
	 */
	public static boolean renameFile(String fromName, String toName) {
		// A successful rename replaces any existing target; a failed one leaves it in place.
		try {
			File fromFile = new File(fromName);
			if (!fromFile.exists()) {
				return false;
			}

			File toFile = new File(toName);

			boolean ensured = ensureParentDir(toName);

			// renameTo is only attempted when the target's parent directory exists or could be
			// created.
			return ensured && fromFile.renameTo(toFile);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Copies in 8 KB chunks. On any exception the partly written target is deleted and false is
	 * returned, and the finally block closes both streams, output first.
	 */
	private static boolean copyFile(String fromFile, String toFile) {
		System.currentTimeMillis();

		FileInputStream srcFis = null;
		FileOutputStream destFos = null;
		try {
			srcFis = new FileInputStream(fromFile);
			destFos = new FileOutputStream(toFile);

			byte[] buf = new byte[8192];
			while (true) {
				int read = srcFis.read(buf);
				if (read != -1) {
					destFos.write(buf, 0, read);
				} else {
					break;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			new File(toFile).delete();
			return false;
		} finally {
			if (destFos != null) {
				try {
					destFos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (srcFis != null) {
				try {
					srcFis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return true;
	}

	public static long getSize(String path) {
		if (TextUtils.isEmpty(path)) {
			return 0;
		}

		return getSize(new File(path));
	}

	/**
	 * 写入字符串到文件
	 *
	 * @param filePath
	 *            文件名
	 * @param text
	 *            文本内容
	 */
	public static boolean writeText(String filePath, String text, boolean append) {
		FileWriter os = null;
		try {
			// A parent that cannot be created shows up as an IOException from the FileWriter
			// below, which returns false.
			ensureParentDir(filePath);

			os = new FileWriter(filePath, append);
			os.write(text);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (os != null)
					os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	// 递归拷贝文件/文件夹
	public static boolean copyRecursively(String fromPath, String toPath) {

		// The target directory itself is not created here; each child's ensureParentDir call
		// creates it. An empty source directory therefore creates nothing at the target but still
		// returns true, and the first child that fails to copy stops the walk.
		if (!exists3(fromPath)) {
			return false;
		}

		if (!ensureParentDir(toPath)) {
			return false;
		}

		File fromDir = new File(fromPath);
		if (fromDir.isFile()) {
			return copyFile(fromPath, toPath);
		}

		File[] children = fromDir.listFiles();
		if (children != null) {
			for (File f : children) {
				String childFromPath = fromPath + File.separator + f.getName();
				String childToPath = toPath + File.separator + f.getName();
				boolean success = copyRecursively(childFromPath, childToPath);
				if (!success) {
					return false;
				}
			}
		}

		return true;
	}

}
