/*
 * Flips every bit of each byte in place by XOR with 0xFF, so encode and decode give the same
 * result and either one undoes the other; for example, 0x41 becomes 0xBE and then 0x41 again.
 */
package com.dravira.earlyaccess.core.stat;

public class XorByteTransform implements ByteTransform {

    private void xorBackward(byte[] data) {
        int len = data.length;
        for (int i = len - 1; i >= 0; i--) {
            data[i] = (byte) (data[i] ^ ((byte) 0xFF));
        }
    }

    private void xorForward(byte[] data) {
        int len = data.length;
        for (int i = 0; i < len; i++) {
            data[i] = (byte) (data[i] ^ ((byte) 0xFF));
        }
    }

    @Override
    public void encode(byte[] original) {
        xorBackward(original);
    }

    @Override
    public void decode(byte[] encrypted) {
        xorForward(encrypted);
    }
}
