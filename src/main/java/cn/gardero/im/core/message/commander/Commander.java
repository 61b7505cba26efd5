/*
 * Handler contract for one Command, with the log tag and JSON keys that implementations share.
 */
package cn.gardero.im.core.message.commander;

import lib.im.base.sdk.packet.Command;

public interface Commander {
    String TAG = "RecallMessageCommander";
    String MSG_ID_KEY = "msgId";
    String CHAT_TYPE_KEY = "chatType";

    void execute(Command command);
}
