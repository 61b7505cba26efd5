/*
 * Holds the fields of a record parsed with fastjson. @Keep protects the fields from shrinking, and
 * the JSON key "msgId" fills messageId.
 */
package cn.gardero.im.core.message.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public class OfflineCommand {
    public String appId;
    public String appUid;
    public int cmdType;
    public long groupId;
    public String dataType;
    public int version;
    public String data;
    public long sendTime;
    @JSONField(name = "msgId")
    public String messageId;
    public long seqNo;
}
