/*
 * Builds flat text for a message by parsing its data as JSON and concatenating the values of a
 * fixed set of keys, then appending the attached file's name for file messages. Any throwable
 * raised during parsing or extraction yields null instead of propagating.
 */
package app.im.message.handler;

import android.text.TextUtils;

import cn.gardero.im.core.entity.MessageInfo;
import cn.gardero.im.core.entity.message.MessageFileData;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MessageTextExtractor implements MessageTextProvider {

    public static final String KEY_URL = "url";
    public static final String KEY_LINK = "link";
    public static final String KEY_TITLE = "title";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_ALT = "alt";
    public static final String KEY_FORMAT = "format";
    public static final String KEY_AT_UIDS = "atUids";
    public static final String KEY_THUMB = "thumb";

    @Override
    public String extractText(MessageInfo messageInfo) {
        try {
            // Nested objects are filtered with this same key list, so only these keys are read at
            // any depth.
            String textFromJson = extractText(JSON.parseObject(messageInfo.getData()), Arrays.asList(KEY_URL, KEY_LINK,
                    KEY_TITLE, KEY_CONTENT, KEY_ALT, KEY_FORMAT, KEY_AT_UIDS, KEY_THUMB));
            Object dataObject = messageInfo.getDataObject();
            if (dataObject instanceof MessageFileData) {
                MessageFileData fileData = (MessageFileData) dataObject;
                if (fileData.file != null) {
                    // The file name is appended directly, with no separator.
                    textFromJson += fileData.file.getName();
                }
            }
            return textFromJson;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Concatenates matching values in the map's iteration order, with no separators: arrays
     * contribute each element in turn, and nested objects contribute the text found inside them.
     * For example, {title:"Hi", content:{text:"x", alt:"y"}, atUids:["a","b"]} yields "Hi", "y"
     * and "ab" joined together, because text is not a search key.
     */
    public String extractText(com.alibaba.fastjson.JSONObject jsonObject, List<String> searchKeys) {
        try {
            StringBuilder builder = new StringBuilder();
            for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
                if (!searchKeys.contains(entry.getKey())) {
                    continue;
                }
                if (entry.getValue() instanceof JSONObject) {
                    String temp = extractText((JSONObject) entry.getValue(), searchKeys);
                    if (!TextUtils.isEmpty(temp)) {
                        builder.append(temp);
                    }
                } else if (entry.getValue() instanceof JSONArray) {
                    JSONArray jsonArray = (JSONArray) entry.getValue();
                    // Empty arrays add nothing.
                    if (jsonArray == null || jsonArray.isEmpty()) {
                        continue;
                    }
                    for (Object arrayElement : jsonArray) {
                        builder.append(arrayElement);
                    }
                } else {
                    builder.append(entry.getValue());
                }
            }
            return builder.toString();
        } catch (Throwable t) {
            return null;
        }
    }
}
