/*
 * Gets a parameter's value from an "&"-separated query string, returning an empty string when it
 * is absent or the lookup throws.
 */
package com.dravira.earlyaccess;

public final class UrlUtils {
    /**
     * 提出来Url中相应的参数
     */

    public static String extractQueryParam(String queryParam, String param) {
        String value = "";
        try {
            String[] pairs = queryParam.split("&");
            for (String pair : pairs) {
                if (pair.startsWith(param + "=")) {
                    // For example, extractQueryParam("a=1&b=2", "b") returns "2" from the first
                    // pair starting with "b=".
                    value = pair.replace(param + "=", "");
                    return value;
                }
            }
        } catch (Exception exception) {
            return value;
        }
        return value;
    }
}
