/*
 * Builds and sends business statistics events for the message module through BizLogBuilder, one
 * static method per event such as send, send success or failure, receive, database store, recall
 * and attribute changes. Most events tag themselves with module "message" and copy the message's
 * own stat map; failure events add a result map made by toCodeMap or buildResultMap. Some events
 * finish with report() and others with commitAndEnqueue(). reportSend stamps the message's start
 * time on the uptime clock, and reportReceive reads that start time later to decide whether to
 * compute a time cost.
 */
package cn.gardero.im.core.message.stats;

import android.os.SystemClock;
import android.text.TextUtils;

import cn.gardero.im.common.stat.BizLogBuilder;
import cn.gardero.im.core.entity.ChatType;
import cn.gardero.im.core.entity.MessageInfo;
import cn.gardero.im.core.entity.MessageList;

import com.alibaba.fastjson.JSONArray;

import java.util.HashMap;
import java.util.Map;

public class MessageStats {

    private static final String MODULE_NAME = "message";
    public static final String SEND_TYPE = "send";
    public static final String PUSH_TYPE = "push";
    public static final String OFFLINE_TYPE = "offline";
    public static final String HISTORY_TYPE = "history";
    public static final String TOPIC_TYPE = "topic";

    /**
     * Each code pairs with the message constant below it, e.g. toCodeMap(NOT_SUPPORT_CODE,
     * NOT_SUPPORT_MESSAGE) gives {"code":"100","message":"not support massge"}.
     */
    public static final int NOT_SUPPORT_CODE = 100;
    public static final String NOT_SUPPORT_MESSAGE = "not support massge";

    public static final int RECV_EMPTY_CODE = 101;
    public static final String RECV_EMPTY_MESSAGE = "recv msglist is null or empty";

    public static final int STORE_NOT_SUPPORT_CODE = 102;
    public static final String STORE_NOT_SUPPORT_MESSAGE = "not support store massge";

    public static final  int STORE_EMPTY_CODE = 103;
    public static final String STORE_EMPTY_MESSAGE = "store msglist is null or empty";
    /**
     * Unlike its neighbours, this code has no matching message constant.
     */
    public static final int STATUS_CODE_104 = 104;
    public static final int INTERCEPTED_CODE = 105;
    public static final String INTERCEPTED_MESSAGE = "intercepted by listener";

    /**
     * Records the send start as SystemClock.uptimeMillis(), which does not count deep sleep, then
     * logs it. Field k5 is "1" when inspection is skipped and "0" otherwise.
     */
    public static void reportSend(MessageInfo message, boolean skipInspect) {
        message.setStartTime(SystemClock.uptimeMillis());
        BizLogBuilder.stat("send_message")
                .put("module", MODULE_NAME)
                .addMap(message.buildStatMap())
                .put("k5", skipInspect ? "1" : "0")
                .commitAndEnqueue();
    }

    public static void reportSendSuccess(MessageInfo message) {
        BizLogBuilder.stat("send_message_success")
                .put("module", MODULE_NAME)
                .addMap(message.buildStatMap())
                .commitAndEnqueue();
    }

    /**
     * Accepts a null message: then only the module and the result map are logged, which suits
     * failures where no message could be parsed.
     */
    public static void reportReceiveFailure(MessageInfo message,
                                            Map<String, String> result) {
        if (null != message) {
            BizLogBuilder.stat("receive_message_failure")
                    .put("module", MODULE_NAME)
                    .addMap(message.buildStatMap())
                    .addMap(result)
                    .report();
        } else {
            BizLogBuilder.stat("receive_message_failure")
                    .put("module", MODULE_NAME)
                    .addMap(result)
                    .report();
        }
    }

    /**
     * Logs the message's identifiers one by one rather than its stat map, and puts the whole
     * extraData map under the single key k1.
     */
    public static void reportDelAttribute(MessageInfo message, Map<String, String> extraData) {
        BizLogBuilder.stat("del_attribute")
                .put("module", MODULE_NAME)
                .put("guid", message.getMessageId())
                .put("chat_type", message.getChatType())
                .put("data_type", message.getDataType())
                .put("group_id", message.getGroupId())
                .put("k1", extraData)
                .commitAndEnqueue();
    }

    public static void reportSendFailure(MessageInfo msg,
                                         Map<String, String> result) {
        BizLogBuilder.stat("send_message_failure")
                .put("module", MODULE_NAME)
                .addMap(msg.buildStatMap())
                .addMap(result)
                .commitAndEnqueue();
    }

    public static void reportSendStateChanged(MessageInfo message,
                                              Map<String, String> result) {
        BizLogBuilder.stat("send_message_result_state_changed")
                .put("module", MODULE_NAME)
                .addMap(message.buildStatMap())
                .addMap(result)
                .commitAndEnqueue();
    }

    /**
     * Carries no module tag; the chat type is turned into a string by concatenating it with an
     * empty string.
     */
    public static void reportForceDelete(@ChatType int chatType, String targetId)  {
        BizLogBuilder.stat("force_delete_msg")
                .put("chat_type", chatType + "")
                .put("target_id", targetId)
                .report();
    }

    public static void reportAddAttribute(MessageInfo message, Map<String, String> extraData) {
        BizLogBuilder.stat("add_attribute")
                .put("module", MODULE_NAME)
                .put("guid", message.getMessageId())
                .put("chat_type", message.getChatType())
                .put("data_type", message.getDataType())
                .put("group_id", message.getGroupId())
                .put("k1", extraData)
                .commitAndEnqueue();
    }

    /**
     * A null message is allowed and logs only the module and the result map, as in
     * reportReceiveFailure.
     */
    public static void reportStoreDbFailure(MessageInfo message,
                                            Map<String, String> result) {
        if (null != message) {
            BizLogBuilder.stat("store_message_db_failure")
                    .put("module", MODULE_NAME)
                    .addMap(message.buildStatMap())
                    .addMap(result)
                    .report();
        } else {
            BizLogBuilder.stat("store_message_db_failure")
                    .put("module", MODULE_NAME)
                    .addMap(result)
                    .report();
        }

    }

    public static void reportStoreDbSuccess(MessageInfo message) {
        BizLogBuilder.stat("store_message_db_success")
                .put("module", MODULE_NAME)
                .addMap(message.buildStatMap())
                .report();
    }

    public static void reportRecallReferMessage(String guid, MessageInfo message) {
        BizLogBuilder.stat("recall_refer_message")
                .put("module", MODULE_NAME)
                .addMap(message.buildStatMap())
                .report();
    }

    /**
     * count is the size of the whole list, while k9 counts only received messages with a non-empty
     * id. Messages with an empty id appear in neither JSON array. Example: three received
     * messages, one with no id, plus one not received gives count 4, k8 with two ids, k9 2 and k4
     * with one id.
     */
    public static void reportRecvBatch(MessageList msgList) {
        JSONArray notUpload = new JSONArray();
        JSONArray uploaded = new JSONArray();
        int count = msgList.getMessages().size();
        int uploadCount = 0;
        for(MessageInfo messageInfo : msgList) {
            if (messageInfo.isReceived()) {
                if (!TextUtils.isEmpty(messageInfo.getMessageId())) {
                    ++uploadCount;
                    uploaded.add(messageInfo.getMessageId());
                }
            } else {
                if (!TextUtils.isEmpty(messageInfo.getMessageId())) {
                    notUpload.add(messageInfo.getMessageId());
                }
            }
        }
        BizLogBuilder.stat("message_recv_success")
                .put("k4", notUpload.toJSONString())
                .put("count", count)
                .put("k8", uploaded.toJSONString())
                .put("k9", uploadCount)
                .report();
    }

    /**
     * k2 is SystemClock.uptimeMillis() minus timeMili when the message has a positive start time,
     * and 0 when it does not. For example, a message with no start time logs k2 "0" whatever
     * timeMili is.
     */
    public static void reportReceive(MessageInfo message, long timeMili) {
        Map<String, String> data = message.buildStatMap();
        long timeCost;
        if (message.getStartTime() > 0) {
            timeCost = SystemClock.uptimeMillis() - timeMili;
        } else {
            timeCost = 0;
        }
        BizLogBuilder.stat("receive_message")
                .put("module", MODULE_NAME)
                .addMap(data)
                .put("k1", "" + timeMili)
                .put("k2", "" + timeCost)
                .put("k3", message.isReceived())
                .commitAndEnqueue();
    }

    /**
     * Logs only when the new message's sequence number is strictly greater than the old one's;
     * equal or lower numbers return without an event. The event carries the old message's stat map
     * plus the new message's seq in k1 and id in k2.
     */
    public static void reportBadSeq(MessageInfo oldMessageInfo, MessageInfo message) {
        if (oldMessageInfo.getSeqNo() >= message.getSeqNo()) {
            return;
        }
        BizLogBuilder.stat("receive_message_bad_seq")
                .put("module", MODULE_NAME)
                .addMap(oldMessageInfo.buildStatMap())
                .put("k1", message.getSeqNo())
                .put("k2", message.getMessageId())
                .report();
    }

    public static void reportRecall(String guid, MessageInfo message) {
        BizLogBuilder.stat("recall_message")
                .put("module", MODULE_NAME)
                .addMap(message.buildStatMap())
                .report();
    }

    /**
     * Turns the numeric code into its decimal string and delegates, so 101 becomes "101".
     */
    public static Map<String, String> toCodeMap(int code, String message) {
        return buildResultMap(String.valueOf(code), message);
    }

    /**
     * Returns a new mutable map holding exactly the keys "code" and "message", ready to pass as
     * the result argument of the failure reporters.
     */
    public static Map<String, String> buildResultMap(String code, String message) {
        Map<String, String> map = new HashMap<>(3);
        map.put("code", code);
        map.put("message", message);
        return map;
    }
}
