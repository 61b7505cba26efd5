/*
 * Holds the payload of the cmd_update_msg command: the target message id, its chat type, a
 * timestamp, a key-value data string, and the updated message read from the "rspMessage" key.
 */
package cn.gardero.im.core.entity.message.command;

import androidx.annotation.Keep;

import cn.gardero.im.core.entity.ChatType;
import cn.gardero.im.core.entity.MessageInfo;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public class UpdateMessageCommand {
    public static final String CMD_UPDATE_MSG = "cmd_update_msg";

    public String msgId;
    /**
     * key-value
     */
    public String data;

    @ChatType
    public int chatType;

    public long timestamp;

    @JSONField(name = "rspMessage")
    public MessageInfo messageInfo;

    /**
     * Leaves out messageInfo, so logs show only the scalar fields.
     */
    @Override
    public String toString() {
        return "UpdateMessageCommand{" +
                "msgId='" + msgId + '\'' +
                ", chatType=" + chatType +
                ", data='" + data + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }
}
