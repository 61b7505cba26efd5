/*
 * Encrypts bytes into a self-describing block: an 8-byte header holding three magic bytes, a flag
 * byte and four random bytes, then the data XORed with a rolling 8-byte key, then two checksum
 * bytes. encodePayload writes that block and verifyAndDecode checks and reverses it in place, both
 * starting from the same 16-int key table and rebuilding the same random bytes, so one key table
 * serves both ways. The string methods take their table from KEY_STRINGS through buildKeys and
 * wrap the block in Base64; the byte methods use ENCRYPT_KEY and DECRYPT_KEY directly.
 */
package com.dravira.earlyaccess.module.security;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;

public final class M9Encryptor implements Encryptor {
    /**
     * Error code for NULL pointer exception.
     */
    public static final int RESULT_NULL = -1;

    /**
     * Error code for bad magic string.
     */
    public static final int RESULT_BAD_MAGIC = -2;

    /**
     * Error code for bad checksum.
     */
    public static final int RESULT_BAD_CHECKSUM = -3;

    /**
     * Indicates the data has been checked and ready to be copied.
     */
    private static final int RESULT_OK = 0;

    /**
     * Header size of returning byte array.
     */
    private static final int HEADER_SIZE = 8;

    /**
     * Overhead size of returning byte array.
     */
    private static final int OVERHEAD_SIZE = HEADER_SIZE + 2;

    /**
     * Character set of String data.
     */
    private static final String CHARSET = "";
    /**
     * Written into header byte 3 by encryptBytes; verifyAndDecode never reads that byte, so the
     * flag does not affect decoding.
     */
    private static final int ENCRYPT_FLAG = 0x1f;

    /**
     * Header bytes 0 to 2; isEncrypted and verifyAndDecode both reject data whose first three
     * bytes differ from these.
     */
    private static final byte MAGIC_M = 0x6d;
    private static final byte MAGIC_9 = 0x39;
    private static final byte MAGIC_0 = 0x30;
    private static final int BYTE_MASK = 0xFF;

    /**
     * Each of the sixteen entries becomes one int through buildKeys; encodePayload takes entries 0
     * to 7 as starting keys and 8 to 15 as per-block increments.
     */
    private static final String[] KEY_STRINGS = {
        "", "", "", "",
        "", "", "", "",
        "", "", "", "",
        "", "", "", ""
    };

    /**
     * Key tables for the byte methods; encodePayload and verifyAndDecode read indexes 0 to 15 from
     * whatever table they receive.
     */
    private static final int[] ENCRYPT_KEY = {};
    private static final int[] DECRYPT_KEY = {};

    /**
     * Big-endian int from the first four bytes: 0x00 0x00 0x01 0x02 gives 258.
     */
    private static int readInt(byte[] b) {
        int int32 = 0;
        int size = 4;
        for (int i = 0; i < size; i++) {
            int32 = (int32 << 8) | (b[i] & 0xFF);
        }
        return int32;
    }

    /**
     * Empty or null input returns null; otherwise the text is encoded with CHARSET, encrypted with
     * flag 5 and the KEY_STRINGS table, and Base64-encoded.
     */
    @Override
    public String encryptString(String content) {
        byte[] data = null;
        if (!TextUtils.isEmpty(content)) {
            try {
                data = content.getBytes(CHARSET);
            } catch (UnsupportedEncodingException e) {
            	e.printStackTrace();
            }

            return CipherKeyProvider.encodeBase64(encodePayload(5, data, buildKeys(KEY_STRINGS)));
        }
        return null;
    }

    /**
     * Decrypt byte array, then returns the original String.
     * 
     * @param result
     *            the encrypted string
     * @return the original string
     */
    @Override
    public String decryptString(String result) {
        // Returns null for empty input, bad Base64, wrong magic or a checksum mismatch.
        byte[] data = null;
        if (!TextUtils.isEmpty(result)) {
            try {
                data = CipherKeyProvider.decodeBase64(result);
            } catch (Base64DecoderException e) {
            	e.printStackTrace();
            }
        }
        // verifyAndDecode decrypts data in place, so the plaintext now sits between the 8-byte
        // header and the 2 checksum bytes.
        if (data != null && verifyAndDecode(data, buildKeys(KEY_STRINGS)) == RESULT_OK) {
            // This String constructor uses the platform default charset; a 15-byte block yields 5
            // bytes of text from offset 8.
            return new String(data, HEADER_SIZE, data.length - OVERHEAD_SIZE);
        }
        return null;
    }

    /**
     * Test whether the byte array has been encrypted.
     * 
     * @param data
     *            the byte array data
     */
    @Override
    public boolean isEncrypted(byte[] data) {
        // Checks only the three magic bytes and requires a length strictly above OVERHEAD_SIZE, so
        // a 10-byte block with an empty payload reports false here even though verifyAndDecode
        // accepts it.
        boolean is = false;
        if (data == null) {
            is = false;
        } else {
            if (data.length > OVERHEAD_SIZE) {
                is = (data[0] == MAGIC_M && data[1] == MAGIC_9 && data[2] == MAGIC_0);
            }
        }
        return is;
    }

    @Override
    public EncryptType getType() {
        return EncryptType.M9;
    }

    /**
     * Encrypt byte array, returns byte array with header.
     * 
     * @param data
     *            the byte array data
     * @return the encrypted byte array
     */
    @Override
    public byte[] encryptBytes(byte[] data) {
        return encodePayload(ENCRYPT_FLAG, data, ENCRYPT_KEY);
    }

    /**
     * Decrypt byte array, then returns the original byte array.
     * 
     * @param data
     *            the encrypted byte array.
     * @return the original byte array, or null if an error occurred
     */
    @Override
    public byte[] decryptBytes(byte[] data) {
        // The caller's array is decrypted in place even when the checksum then fails, so it must
        // not be reused as ciphertext after this call.
        int result = verifyAndDecode(data, DECRYPT_KEY);
        if (result == RESULT_OK) {
            // Copies only the payload, dropping the 8 header and 2 checksum bytes.
            byte[] dest = new byte[data.length - OVERHEAD_SIZE];
            System.arraycopy(data, HEADER_SIZE, dest, 0, dest.length);
            return dest;
        }
        return null;
    }

    /**
     * @param flag Encryption flag
     * @param data the data to encrypt
     * @param key the key
     * 
     * @return the encrypted data
     */
    private final byte[] encodePayload(int flag, byte[] data, int[] key) {

        // Splits the 16-entry table into eight working keys, changed as encoding goes on, and
        // eight fixed per-block increments.
        int[] keys = new int[8];
        int[] offs = new int[8];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = key[i];
        }
        for (int i = 0; i < offs.length; i++) {
            offs[i] = key[i + 8];
        }

        byte[] rand = new byte[8];

        // Four fresh random bytes make each block differ even for identical input and key.
        SecureRandom r = new SecureRandom();
        int random = r.nextInt();
        rand[0] = (byte) ((random >> 24) & 0xFF);
        rand[1] = (byte) ((random >> 16) & 0xFF);
        rand[2] = (byte) ((random >> 8) & 0xFF);
        rand[3] = (byte) (random & 0xFF);
        // Only rand[0..3] are stored in the header; rand[4..7] are derived from them by fixed
        // additions, so decoding can rebuild all eight; for example rand[0] = 10 gives rand[4] =
        // 97.
        rand[4] = (byte) ((rand[0] + 87) % 256);
        rand[5] = (byte) ((rand[1] + 29) % 256);
        rand[6] = (byte) ((rand[2] + 171) % 256);
        rand[7] = (byte) ((rand[3] + 148) % 256);

        int length = data.length;
        // Output is OVERHEAD_SIZE (10) bytes longer than the input: 5 bytes in, 15 bytes out.
        byte[] dest = new byte[length + OVERHEAD_SIZE];
        dest[0] = MAGIC_M;
        dest[1] = MAGIC_9;
        dest[2] = MAGIC_0;
        dest[3] = (byte) flag;

        dest[4] = rand[0];
        dest[5] = rand[1];
        dest[6] = rand[2];
        dest[7] = rand[3];

        int checksum = 0;
        for (int i = 0; i < length; i++) {
            int ix = i % 8;
            // All eight keys advance at the start of every 8-byte block, including the first, so
            // keys are never used at their start values; keys[0] = 10, offs[0] = 5, rand[0] = 3
            // gives 18 for bytes 0 to 7 and 26 for bytes 8 to 15.
            if (ix == 0) {
                keys[0] = (keys[0] + offs[0] + rand[0]) % 256;
                keys[1] = (keys[1] + offs[1] + rand[1]) % 256;
                keys[2] = (keys[2] + offs[2] + rand[2]) % 256;
                keys[3] = (keys[3] + offs[3] + rand[3]) % 256;
                keys[4] = (keys[4] + offs[4] + rand[4]) % 256;
                keys[5] = (keys[5] + offs[5] + rand[5]) % 256;
                keys[6] = (keys[6] + offs[6] + rand[6]) % 256;
                keys[7] = (keys[7] + offs[7] + rand[7]) % 256;
            }
            int b = data[i] & BYTE_MASK;
            dest[i + HEADER_SIZE] = (byte) ((b ^ keys[ix]) & BYTE_MASK);
            // The checksum is the XOR of all plaintext bytes: 0x01 and 0x02 give 0x03.
            checksum = (checksum ^ b);
        }

        // The checksum is stored twice, masked with keys[0] and keys[1] as they stand after the
        // last block; for empty input the keys never advance and the checksum stays 0.
        dest[length + HEADER_SIZE] = (byte) ((checksum ^ keys[0]) & BYTE_MASK);
        dest[length + HEADER_SIZE + 1] = (byte) ((checksum ^ keys[1]) & BYTE_MASK);
        return dest;
    }

    /**
     * Verify and decode the byte array.
     * 
     * @param data encrypted byte array
     * 
     * @return RESULT_OK(0) to indicate success, else returns error code.
     */
    private final int verifyAndDecode(byte[] data, int[] key) {
        if (data == null) {
            return RESULT_NULL; // data is null
        }
        int length = data.length;
        // Shorter than header plus checksum, or without the magic bytes, is reported as bad magic.
        if (length < OVERHEAD_SIZE || data[0] != MAGIC_M || data[1] != MAGIC_9 || data[2] != MAGIC_0) {
            return RESULT_BAD_MAGIC; // bad magic string
        }

        int[] keys = new int[8];
        int[] offs = new int[8];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = key[i];
        }
        for (int i = 0; i < offs.length; i++) {
            offs[i] = key[i + 8];
        }
        byte[] rand = new byte[8];
        // Rebuilds all eight random bytes the way encodePayload made them, from header bytes 4 to
        // 7.
        rand[0] = data[4];
        rand[1] = data[5];
        rand[2] = data[6];
        rand[3] = data[7];
        rand[4] = (byte) ((rand[0] + 87) % 256);
        rand[5] = (byte) ((rand[1] + 29) % 256);
        rand[6] = (byte) ((rand[2] + 171) % 256);
        rand[7] = (byte) ((rand[3] + 148) % 256);

        int checksum = 0;
        // The index starts at HEADER_SIZE (8), so i % 8 equals the encoder's payload index % 8 and
        // keys advance at the same positions.
        for (int i = HEADER_SIZE; i < length - 2; i++) {
            int ix = i % 8;
            if (ix == 0) {
                keys[0] = (keys[0] + offs[0] + rand[0]) % 256;
                keys[1] = (keys[1] + offs[1] + rand[1]) % 256;
                keys[2] = (keys[2] + offs[2] + rand[2]) % 256;
                keys[3] = (keys[3] + offs[3] + rand[3]) % 256;
                keys[4] = (keys[4] + offs[4] + rand[4]) % 256;
                keys[5] = (keys[5] + offs[5] + rand[5]) % 256;
                keys[6] = (keys[6] + offs[6] + rand[6]) % 256;
                keys[7] = (keys[7] + offs[7] + rand[7]) % 256;
            }

            // Writing back into data makes the input array hold the plaintext after this call,
            // whatever the checksum result.
            int b = data[i] ^ keys[ix];
            data[i] = (byte) (b & BYTE_MASK);
            checksum = (checksum ^ b);
        }
        // Both trailing bytes must match keys[0] and keys[1] XOR the recomputed checksum, or the
        // block is rejected.
        if (data[length - 2] != (byte) ((keys[0] ^ checksum) & BYTE_MASK)) {
            return RESULT_BAD_CHECKSUM; // checksum 0 error
        }
        if (data[length - 1] != (byte) ((keys[1] ^ checksum) & BYTE_MASK)) {
            return RESULT_BAD_CHECKSUM; // checksum 1 error
        }
        return RESULT_OK;
    }

    /**
     * Turns each string into one int: unscramble it, Base64-decode it, then read the first four
     * bytes big-endian with readInt.
     */
    private static int[] buildKeys(String[] keys) {
        int[] ints = new int[keys.length];
        for (int i = 0; i < keys.length; i++) {
            String key = "" + keys[i];
            key = "" + unscrambleString(key, "") + "";
            byte[] bytes = null;
            try {
                // If decoding fails, bytes stays null and readInt then throws
                // NullPointerException.
                bytes = CipherKeyProvider.decodeBase64(key);
            } catch (Base64DecoderException e) {
                e.printStackTrace();
            }
            ints[i] = readInt(bytes);
        }
        return ints;
    }

    /**
     * Returns null if either argument is empty; otherwise each 4-digit decimal group is parsed and
     * XORed with the key character at that index, cycling through the key; group "0072" with key
     * character code 1 gives character code 73.
     */
    private static String unscrambleString(String obfuscated, String randomKey) {
        if (TextUtils.isEmpty(obfuscated) || TextUtils.isEmpty(randomKey)) {
            return null;
        }
        // Integer division means trailing digits that do not fill a group of four are ignored.
        char[] result = new char[obfuscated.length() / 4];
        StringBuilder s = new StringBuilder();
        for (int i = 0, j = 0; i < result.length; i++, j++) {
            if (j == randomKey.length()) {
                j = 0;
            }
            // each 4-digit decimal group is one char code, xored with the key char
            result[i] = (char) ((char) Integer.parseInt(obfuscated.substring(i * 4, i * 4 + 4))
                    ^ randomKey.charAt(j));
        }
        for (int i = 0; i < result.length; i++) {
            s.append(result[i]);
        }
        return s.toString();
    }
    /**
     * 是否可用
     */
    @Override
    public boolean isAvailable() {
        // Always true, so EncryptionManager uses this encryptor whenever the fallback is
        // unavailable.
        return true;
    }
}
