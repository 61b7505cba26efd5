/*
 * Computes MD5 digests of files, strings, streams and byte arrays and renders them as uppercase
 * hexadecimal through toHex, plus a file fingerprint made from an MD5 of its head, a CRC32 of its
 * tail and its length. Failures return null instead of throwing. Streams the class opens itself
 * are closed through closeQuietly, which logs close errors.
 */
package common.util;

import im.sdk.log.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.util.zip.CRC32;

/**
 * MD5算法工具类
 */
public class Md5Utils {
	public static final String TAG = "ChatModule#Md5Utils";

	protected static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A',
			'B', 'C', 'D', 'E', 'F' };

	/**
	 * MD5算法
	 */
	public static String fileMd5(File file) {
		// A null file, or any failure while opening, reading or hashing, yields null.
		String ret = null;
		if (file != null) {
			InputStream ins = null;
			try {
				MessageDigest messagedigest = MessageDigest.getInstance("MD5");
				ins = new FileInputStream(file);
				// Reading in 8 KB chunks keeps memory use flat for large files.
				byte[] buffer = new byte[8192];
				int len = 0;
				while ((len = ins.read(buffer)) != -1) {
					messagedigest.update(buffer, 0, len);
				}
				// MD5 gives 16 bytes, so the result is 32 hex characters.
				ret = toHex(messagedigest.digest(), "");
			} catch (FileNotFoundException ex) {
				closeQuietly(ins);
				return ret;
			} catch (IOException ex) {
				closeQuietly(ins);
				return ret;
			} catch (Throwable ex) {
				closeQuietly(ins);
				return ret;
			}
			// 正常结束后关闭流，关闭失败不记录日志
			try {
				ins.close();
			} catch (IOException ex) {
			} catch (Throwable ex) {
				closeQuietly(ins);
			}
		}
		return ret;

	}

	private static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
				Logger.e(TAG, e);
			}
		}
	}

	/**
	 * 计算文件头部size字节的md5指纹、文件末尾size字节的CRC32及文件大小, 以"/"连接; 失败时返回null.
	 */
	public static String fileFingerprint(File f, int size) {
		if (f == null) {
			return null;
		}
		MessageDigest messagedigest = null;
		RandomAccessFile raf = null;
		try {
			messagedigest = MessageDigest.getInstance("MD5");
			raf = new RandomAccessFile(f, "r");
			byte[] buffer = new byte[size];
			// A file shorter than size gives a short read; an empty file gives -1, which makes
			// update throw, so the method returns null.
			int rlen = raf.read(buffer, 0, buffer.length);
			messagedigest.update(buffer, 0, rlen);

			String md5 = toHex(messagedigest.digest(), "");
			CRC32 crc32 = new CRC32();
			// Seeks to the last size bytes; for a file shorter than size the offset is negative,
			// seek throws and the result is null.
			raf.seek(f.length() - size);
			rlen = raf.read(buffer, 0, buffer.length);
			crc32.update(buffer, 0, rlen);
			// Result looks like the 32-character MD5, a slash, the CRC32 in decimal, a slash and
			// the file length in bytes.
			return md5 + "/" + Long.toString(crc32.getValue()) + "/" + f.length();
		} catch (Throwable e) {
			Logger.w(TAG, e);
		} finally {
			closeQuietly(raf);
		}
		return null;
	}

	public static String stringMd5(String text) {
		if (text == null) {
			return null;
		}
		try {
			// getBytes uses the platform default charset, so the digest of non-ASCII text depends
			// on that charset.
			byte[] bytes = text.getBytes();
			MessageDigest messagedigest = MessageDigest.getInstance("MD5");
			messagedigest.update(bytes);
			return toHex(messagedigest.digest(), "");
		} catch (Exception ex) {
		}
		return null;
	}

	/**
	 * Returns the raw 16 digest bytes, or null for a null stream or a read error; the stream is
	 * not closed here.
	 */
	public static byte[] streamMd5(InputStream in) {
		try {
			MessageDigest messagedigest = null;
			if (in != null && (messagedigest = MessageDigest.getInstance("MD5")) != null) {
				int len = -1;
				byte[] buffer = new byte[8192];
				while ((len = in.read(buffer)) != -1) {
					messagedigest.update(buffer, 0, len);
				}
				return messagedigest.digest();
			}
		} catch (Exception e) {
			Logger.e(TAG, e);
		}
		return null;
	}

	public static byte[] bytesMd5(byte[] data) {
		try {
			MessageDigest messagedigest = null;
			messagedigest = MessageDigest.getInstance("MD5");
			messagedigest.update(data);

			return messagedigest.digest();
		} catch (Exception e) {

		}
		return null;
	}

	/**
	 * Each byte becomes two hex digits followed by the separator, including after the last byte:
	 * {0x0A, 0xFF} with ":" gives "0A:FF:".
	 */
	public static String toHex(byte[] bytes, String seperatpr) {
		StringBuilder lastarame = new StringBuilder();
		byte[] input = bytes;
		int i = input.length;
		for (int j = 0; j < i; j++) {
			byte b = input[j];
			char c1 = HEX_DIGITS[((b & 0xF0) >> 4)];
			char c2 = HEX_DIGITS[(b & 0xF)];
			lastarame.append(c1).append(c2);
			lastarame.append(seperatpr);
		}
		return lastarame.toString().toUpperCase();
	}
}
