/*
 * A JSONObject subclass that keeps recallType as an ordinary map entry under im_sdk_recall_type,
 * so the value is written and read like any other JSON key.
 */
package cn.gardero.im.core.entity.message.extension;

import cn.gardero.im.core.entity.ListStatus;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

public class MessageExtensions extends JSONObject {
    public static final String IM_SDK_RECALL_TYPE = "im_sdk_recall_type";

    @JSONField(name = IM_SDK_RECALL_TYPE)
    @ListStatus
    public int getRecallType() {
        // fastjson's getIntValue yields 0 when the key is absent.
        return getIntValue(IM_SDK_RECALL_TYPE);
    }

    @JSONField(name = IM_SDK_RECALL_TYPE)
    public void setRecallType(@ListStatus int recallType) {
        put(IM_SDK_RECALL_TYPE, recallType);
    }

}
