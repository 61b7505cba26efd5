/*
 * Turns strings into query-parameter maps, colors and numbers, and rewrites one parameter in a
 * URL. Each parser falls back to a default, null or the input instead of throwing.
 */
package com.dravira.earlyaccess.util;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ParseUtils {
    /**
     * Worked example: "A?x=1&y&=z" is lowercased and split into "x=1", "y" and "=z", giving x to
     * "1", y to "" and the empty key to "z". Each pair splits at its first '=', so later '=' signs
     * stay in the value, and values are not URL-decoded.
     */
    public static Map<String, String> parseQueryParams(String uri) {
        Map<String, String> kvMap = new HashMap<>();
        String query = extractQuery(uri);
        if (query == null) return kvMap;
        String[] paramPairs = query.split("[&]");
        for (String pair : paramPairs) {
            String[] kvPair = pair.split("[=]", 2);
            if (kvPair.length > 1) {
                kvMap.put(kvPair[0], kvPair[1]);
            } else if (!kvPair[0].isEmpty()) {
                kvMap.put(kvPair[0], "");
            }
        }
        return kvMap;
    }

    public static String extractQuery(String qAndA) {
        // The whole string is lowercased, so keys and values both come back lowercase.
        String uri = qAndA.trim().toLowerCase();
        String[] splitResult = uri.split("[?]", 2);
        // Input of one character or less yields null. A string with no '?' is returned whole as
        // the query, so "k=v" still parses as a parameter, and "a?" returns an empty string.
        if (uri.length() > 1) {
            if (splitResult.length > 1) {
                if (splitResult[1] != null) {
                    return splitResult[1];
                }
            } else {
                return uri;
            }
        }
        return null;
    }

    public static int parseColorSafe(@NonNull String colorStr) {
        // Falls back to opaque black, after logging a warning, when Color.parseColor rejects the
        // string.
        int color = 0xFF000000;
        try {
            color = Color.parseColor(colorStr);
        } catch (Exception e) {
            AppLog.logWarn("ParseTools", "safeParseColor:" + colorStr);
        }
        return color;
    }

    /**
     * Any failure silently returns defaultValue.
     */
    public static int parseIntOr(@NonNull String source, int defaultValue) {
        int value = defaultValue;
        try {
            value = Integer.parseInt(source);
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * On failure this calls ToastUtils.showShort with R.string.data_parse_error and returns null.
     */
    public static Integer parseIntOrNull(@NonNull String source) {
        try {
            return Integer.parseInt(source);
        } catch (Exception e) {
            ToastUtils.showShort(R.string.data_parse_error);
            return null;
        }
    }

    /**
     * Same contract as parseIntOr but for long values.
     */
    public static long parseLongOr(@NonNull String source, long defaultValue) {
        long value = defaultValue;
        try {
            value = Long.parseLong(source);
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Same as parseIntOrNull, including the toast, but for long values.
     */
    public static Long parseLongOrNull(@NonNull String source) {
        try {
            return Long.parseLong(source);
        } catch (Exception e) {
            ToastUtils.showShort(R.string.data_parse_error);
            return null;
        }
    }

    public static String replaceQueryParam(String source, String paramName, @NonNull String paramValue) {
        // An empty source, name or value leaves the source unchanged.
        if (TextUtils.isEmpty(source)) return source;
        if (TextUtils.isEmpty(paramName)) return source;
        if (TextUtils.isEmpty(paramValue)) return source;
        if (!paramName.endsWith("=")) {
            paramName = paramName + "=";
        }
        // Example: source "a?id=5&x=1" with name "id" and value "7": index lands after "id=" at 5,
        // the next '&' is at 6, and the result is "a?id=7&x=1". When no '&' follows, everything
        // after "id=" is replaced. If the name does not occur, nothing is added.
        int index = source.indexOf(paramName);
        if (index >= 0) {
            index += paramName.length();
            int nextIndex = source.indexOf("&", index);
            try {
                // The new value is UTF-8 URL-encoded; if encoding throws, it is inserted as given.
                paramValue = URLEncoder.encode(paramValue, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (nextIndex < index) {
                source = source.substring(0, index) + paramValue;
            } else {
                source = source.substring(0, index) + paramValue + source.substring(nextIndex, source.length());
            }
        }
        return source;
    }
}
