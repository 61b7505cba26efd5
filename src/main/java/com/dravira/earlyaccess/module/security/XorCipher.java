/*
 * XORs text with every byte of a key string and wraps the result in Base64. xorKey applies xorByte
 * once per key byte, each time into a new array, which equals one XOR with the XOR of all key
 * bytes: key bytes 0x0F and 0xF0 act as a single 0xFF. XOR reverses itself, so decrypt
 * Base64-decodes and runs the same xorKey; both methods return null on any exception, including
 * null input.
 */
package com.dravira.earlyaccess.module.security;

public class XorCipher {
	public static byte[] xorByte(byte[] bytes, byte key) {
		byte[] result = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			result[i] = (byte) (bytes[i] ^ key);
		}
		return result;
	}
	
	public static String encrypt(String content, String key) {
		try{
			byte[] contents = content.getBytes("utf-8");
			byte[] keys = key.getBytes("utf-8");
			return CipherKeyProvider.encodeBase64(xorKey(contents, keys));
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * An empty key returns content unchanged, and as the same array.
	 */
	public static byte[] xorKey(byte[] content, byte[] key) {
		for (int i = 0; i < key.length; i++) {
			content = xorByte(content, key[i]);
		}
		return content;
	}

	public static String decrypt(String content, String key) {
		try{
			byte[] contents = CipherKeyProvider.decodeBase64(content);
			byte[] keys = key.getBytes("utf-8");
			return new String(xorKey(contents, keys), "utf-8");
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
