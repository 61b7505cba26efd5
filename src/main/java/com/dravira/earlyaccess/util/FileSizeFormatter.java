/*
 * Turns byte counts into short, readable sizes, using unit labels from the app's string resources.
 * Every path scales the same way: while the value is above 900 it is divided by 1024, up to five
 * times, stepping from bytes to kilo-, mega-, giga-, tera- and petabytes. The public methods
 * differ only in what they return: full localized text, the number alone, the unit label alone, or
 * a truncated integer. All of them return an empty string or 0 when the context is null.
 */
package com.dravira.earlyaccess.util;

import android.content.Context;

import com.dravira.earlyaccess.R;

public class FileSizeFormatter {

    /**
     * Uses two decimals for values from 1 up to 100. For example, 1,500,000 bytes scales to about
     * 1.43 MB and its number part prints as 1.43.
     */
    public static String formatBytes(Context ctx, long byteCount) {
        return formatSizeInternal(ctx, byteCount, false);
    }

    public static String formatBytesWithDecimals(Context ctx, long byteCount) {
        return formatSizeInternal(ctx, byteCount, true);
    }

    /**
     * Gives the same output as `formatBytesWithDecimals`, since both pass true.
     */
    public static String formatBytesCompact(Context ctx, long byteCount) {
        return formatSizeInternal(ctx, byteCount, true);
    }

    /**
     * Removes every "B" from the compact text and, if the rest ends in "G", parses the number and
     * prints it with one decimal. Parsing succeeds only if the stripped text is just a number plus
     * "G". Other resource text, or a locale decimal separator that `Double.parseDouble` rejects,
     * falls back to the same stripped text.
     */
    public static String formatBytesGbOneDecimal(Context ctx, long byteCount) {
        String text = formatBytesCompact(ctx, byteCount).replace("B", "");
        if (text.endsWith("G")) {
            try {
                double value = Double.parseDouble(text.replace("G", ""));
                return String.format("%.1f", value) + "G";
            } catch (Exception ignored) {
                return formatBytesCompact(ctx, byteCount).replace("B", "");
            }
        }
        return text;
    }

    /**
     * Truncates toward zero rather than rounding. For example, 950 bytes scales to about 0.93 and
     * yields 0, and 1,500,000 bytes yields 1.
     */
    public static int scaledSizeValue(Context ctx, long byteCount) {
        if (ctx == null) {
            return 0;
        }
        double size = byteCount;
        if (size > 900) {
            size /= 1024;
        }
        if (size > 900) {
            size /= 1024;
        }
        if (size > 900) {
            size /= 1024;
        }
        if (size > 900) {
            size /= 1024;
        }
        if (size > 900) {
            size /= 1024;
        }
        return (int) size;
    }

    public static String formatBytesRaw(Context ctx, long byteCount) {
        return formatNumberOnly(ctx, byteCount, true);
    }

    /**
     * Uses the same thresholds as `formatSizeInternal` but returns only the unit. The last step
     * skips the division because nothing reads the size afterward.
     */
    public static String getSizeUnitLabel(Context ctx, long byteCount) {
        if (ctx == null) {
            return "";
        }
        double size = byteCount;
        final int i = R.string.byteShort;
        int unitKey = i;
        if (size > 900) {
            unitKey = R.string.kilobyteShort;
            size /= 1024;
        }
        if (size > 900) {
            unitKey = R.string.megabyteShort;
            size /= 1024;
        }
        if (size > 900) {
            unitKey = R.string.gigabyteShort;
            size /= 1024;
        }
        if (size > 900) {
            unitKey = R.string.terabyteShort;
            size /= 1024;
        }
        if (size > 900) {
            unitKey = R.string.petabyteShort;
        }
        return ctx.getString(unitKey);
    }

    private static String formatSizeInternal(Context ctx, long byteCount, boolean decimalsIfUnderThree) {
        if (ctx == null) {
            return "";
        }
        double size = byteCount;
        final int pluralKey = R.string.byteShort;
        int unitKey = pluralKey;
        if (size > 900) {
            unitKey = R.string.kilobyteShort;
            size /= 1024;
        }
        if (size > 900) {
            unitKey = R.string.megabyteShort;
            size /= 1024;
        }
        if (size > 900) {
            unitKey = R.string.gigabyteShort;
            size /= 1024;
        }
        if (size > 900) {
            unitKey = R.string.terabyteShort;
            size /= 1024;
        }
        if (size > 900) {
            unitKey = R.string.petabyteShort;
            size /= 1024;
        }
        final String number;
        // Fewer decimals as the number grows: below 1, two places. From 1 to under 10, one place
        // with the flag, else two. From 10 to under 100, none with the flag, else two. At 100 and
        // above, none.
        if (size < 1) {
            number = String.format("%.2f", size);
        } else if (size < 10) {
            if (decimalsIfUnderThree) {
                number = String.format("%.1f", size);
            } else {
                number = String.format("%.2f", size);
            }
        } else if (size < 100) {
            if (decimalsIfUnderThree) {
                number = String.format("%.0f", size);
            } else {
                number = String.format("%.2f", size);
            }
        } else {
            number = String.format("%.0f", size);
        }
        // The number and unit label are placed into the `fileSizeSuffix` resource, so their order
        // and spacing come from that localized string.
        return ctx.getResources().getString(R.string.fileSizeSuffix, number, ctx.getString(unitKey));
    }

    private static String formatNumberOnly(Context ctx, long byteCount, boolean decimalsIfUnderThree) {
        if (ctx == null) {
            return "";
        }
        double size = byteCount;
        if (size > 900) {
            size /= 1024;
        }
        if (size > 900) {
            size /= 1024;
        }
        if (size > 900) {
            size /= 1024;
        }
        if (size > 900) {
            size /= 1024;
        }
        if (size > 900) {
            size /= 1024;
        }
        if (size < 1) {
            return String.format("%.2f", size);
        }
        if (size < 10) {
            return decimalsIfUnderThree ? String.format("%.1f", size) : String.format("%.2f", size);
        }
        if (size < 100) {
            return decimalsIfUnderThree ? String.format("%.0f", size) : String.format("%.2f", size);
        }
        return String.format("%.0f", size);
    }
}
