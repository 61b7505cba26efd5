/*
 * Helpers that merge key/value pairs into a MessageData's ext JSON object and create the object on
 * first use. putExtArray takes alternating keys and values, and putExtMap copies every entry of a
 * map. A key that already exists is overwritten by the later put.
 */
package com.dravira.earlyaccess.interlayer.messageservice;

import cn.gardero.im.core.entity.message.MessageData;

import com.alibaba.fastjson.JSONObject;
import com.dravira.earlyaccess.util.AppLog;

import java.util.Map;
import java.util.Set;

public class MessageExtUtils {

    private static final String TAG = "MessageExtUtils";

    public static final String LOCAL_PATH = "localPath";
    public static final String LOCAL_UID = "localUid";
    public static final String FILE_NAME = "fileName";
    public static final String THUMB_DATA = "thumbData";
    public static final String DURATION = "duration";
    public static final String HAS_DOWNLOAD = "hasDownload";
    public static final String HAS_SHOW = "hasShow";
    public static final String MIME_TYPE = "mimeType";
    public static final String TEMP_ID = "tempId";
    public static final String APPLY_STATUS = "applyStatus";

    /**
     * Arguments alternate key and value, e.g. (LOCAL_PATH, "/a", DURATION, 5) puts two entries.
     * Keys go through String.valueOf, so a null key is stored as "null". Null or odd-length input
     * throws before ext is touched, and data must be non-null.
     */
    public static void putExtArray(MessageData data, Object... values) {
        if (values == null || values.length % 2 != 0) {
            throw new RuntimeException("putExtError");
        }
        if (data.ext == null) {
            data.ext = new JSONObject();
        }
        for (int i = 0, length = values.length; i < length; i += 2) {
            data.ext.put(String.valueOf(values[i]), values[i + 1]);
        }
    }

    /**
     * Unlike putExtArray, a null data or map is logged and ignored rather than thrown on. An empty
     * map still creates an empty ext.
     */
    public static void putExtMap(MessageData data, Map<String, Object> values) {
        if (data == null || values == null) {
            AppLog.logVerbose(TAG, "MessageData null, values:" + values);
            return;
        }
        if (data.ext == null) {
            data.ext = new JSONObject();
        }
        Set<String> keySet = values.keySet();
        for (String key : keySet) {
            data.ext.put(key, values.get(key));
        }
    }
}
