/*
 * String helpers for URLs: stripQuery drops everything from the first '?', and getHost2 extracts
 * the host name, returning "" for empty input or on failure.
 */
package com.pp.downloadx.util;

import android.text.TextUtils;

import java.net.URL;

public class UrlUtils {

    public static String stripQuery(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        int pos = url.indexOf('?');
        // E.g. "a.apk?v=2" gives "a.apk"; a string that starts with '?' becomes "".
        if (pos > 0) {
            return url.substring(0, pos);
        } else if (pos == 0) {
            return "";
        } else {
            //pos == -1
            return url;
        }
    }

    public static String getHost2(String url) {
        if (url == null || url.length() == 0) {
            return "";
        }

        int pos = url.indexOf("://");
        if (pos < 0) {
            url = "http://" + url;
        }

        try {
            URL u = new URL(url);
            return u.getHost();
        } catch (Throwable e) {

        }

        return "";
    }
}
