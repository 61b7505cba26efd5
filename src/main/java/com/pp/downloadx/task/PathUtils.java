/*
 * Derives a local file name from a path or URL: the query is cut off, then the text after the last
 * separator is kept, or the MD5 hex of the whole string when there is no separator.
 */
package com.pp.downloadx.task;

import android.text.TextUtils;

import com.pp.downloadx.util.Md5Utils;
import com.pp.downloadx.util.UrlUtils;

import java.io.File;

public class PathUtils {

    public static String getFileName(String filePath) {
        // Empty input gets the current time in milliseconds as its name.
        if (TextUtils.isEmpty(filePath)) {
            return String.valueOf(System.currentTimeMillis());
        }

        filePath = UrlUtils.stripQuery(filePath);
        int pos = filePath.lastIndexOf(File.separator);
        if (pos == -1) {
            // no separator: use the MD5 of the whole string as the name
            filePath = Md5Utils.md5Hex(filePath);
        } else {
            // For "a/b/c.apk?x=1" this yields "c.apk".
            filePath = filePath.substring(pos + 1);
        }

        return filePath;
    }
}
