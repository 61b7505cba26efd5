/*
 * Treats sizes as close within 1% of size2 (990 vs 1000 passes, 989 fails); size2 ≤ 0 always
 * passes, size1 ≤ 0 then fails.
 */
package com.pp.downloadx.util;

public class SizeUtils {

    public static boolean isSizeClose(long size1, long size2) {
        if (size2 <= 0) {
            return true;
        }
        if (size1 <= 0) {
            return false;
        }
        long delta = Math.abs(size2 - size1);
        float ratio = (float) delta / (float) size2;
        return ratio <= 0.01f;
    }
}
