package com.dravira.earlyaccess;

public final class UrlUtils {
    /**
     * 提出来Url中相应的参数
     */

    public static String extractQueryParam(String queryParam, String param) {
        String value = "";
        try {
            String[] arry = queryParam.split("&");
            for (String s : arry) {
                if (s.startsWith(param + "=")) {
                    value = s.replace(param + "=", "");
                    return value;
                }
            }
        } catch (Exception exception) {
            return value;
        }
        return value;
    }
}
