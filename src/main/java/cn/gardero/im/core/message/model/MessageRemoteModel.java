/*
 * Wraps the IM message HTTP endpoints. Almost every method builds an ApiRequest for the default
 * module and sends it through HttpClient's shared instance, and a ResultCallback receives the
 * reply. List replies arrive as MessageResult items, which are tagged with a source ("history",
 * "offline" or "topic"), often stamped with an uptime start time, and passed through transform so
 * recall state is folded in before the caller sees them. The anchor and history loaders also
 * report BizLogBuilder stat events at start, on success and on failure, timed with
 * SystemClock.uptimeMillis. The class keeps no state between calls, only constants.
 */
package cn.gardero.im.core.message.model;

import android.os.SystemClock;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.sdk.log.Logger;
import im.sdk.config.ModuleInfo;
import im.draft.callback.Callback;
import common.util.CollectionUtils;
import common.util.JsonParser;
import cn.gardero.netadapter.HttpClient;
import im.kit.callback.ResultCallback;
import cn.gardero.netadapter.ApiRequest;
import cn.gardero.netadapter.ApiResponse;

import cn.gardero.im.common.stat.BizLogBuilder;
import cn.gardero.im.core.entity.ChatType;
import cn.gardero.im.core.entity.MessageInfo;
import cn.gardero.im.core.entity.message.MessageData;
import cn.gardero.im.core.entity.message.at.AtListResponse;
import cn.gardero.im.core.entity.message.forbidaccess.ForbidAccessResponse;
import cn.gardero.im.core.entity.message.msgcount.MsgCountResponse;
import cn.gardero.im.core.entity.message.recall.RecallMessageResult;
import cn.gardero.im.core.entity.message.topic.TopicMessageDetail;
import cn.gardero.im.core.message.MessageMode;
import cn.gardero.netadapter.protocal.model.PageInfo;
import cn.gardero.netadapter.protocal.model.PageResult;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息相关远程调用model
 */

public class MessageRemoteModel {
    private static final String TAG = "ChatModule#MessageRemoteModel";
    private static final String DELETE_MSG_URL = "cs/app/conversation.deleteMsg";
    private static final String LIST_MSG_BY_ANCHOR_URL = "cs/app/imMsg.listMsgByAnchor";
    private static final String LIST_ANCHOR_MSG_URL = "cs/app/imMsg.listAnchorMsg";
    private static final String CHAT_TYPE_KEY = "chatType";
    private static final String TARGET_ID_KEY = "targetId";
    private static final String LAST_READ_MSG_ID_KEY = "lastReadMsgId";
    private static final String GROUP_ID_KEY = "groupId";
    private static final String TIMESTAMP_KEY = "timestamp";
    /**
     * Used both when the id list is null or empty and for any server failure in deleteMessages, so
     * callers cannot tell the two cases apart by code.
     */
    private static final int EMPTY_LIST_ERROR_CODE = 111;

    /**
     * Sends the ids as a JSON array under "list". A null or empty list fails at once and sends no
     * request. The callback may be null, and success reports nothing beyond the fact that the call
     * succeeded.
     */
    public void deleteMessages(List<String> messageIdList, final Callback callback) {
        if (messageIdList != null && !messageIdList.isEmpty()) {
            JSONArray jsonMsgIds = new JSONArray();
            jsonMsgIds.addAll(messageIdList);
            HttpClient.getInstance().send(new ApiRequest(DELETE_MSG_URL)
            .setModule(ModuleInfo.DEFAULT)
            .put("list", jsonMsgIds), new ResultCallback<ApiResponse>() {
                @Override
                public void onSuccess(ApiResponse apiResponse) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onFailure(String code, String message) {
                    if (callback != null) {
                        // The server's code is not passed on; the caller gets
                        // EMPTY_LIST_ERROR_CODE with the server message.
                        callback.onError(EMPTY_LIST_ERROR_CODE, message);
                    }
                }
            });
        } else if (callback != null) {
            callback.onError(EMPTY_LIST_ERROR_CODE, "messageIdList is empty");
        }
    }

    /**
     * Loads one page around lastReadMsgId. rollType, offSet and pagePosition are passed through
     * unchanged, and the boolean is sent as 1 or 0. The callback is called without a null check,
     * so it must not be null. The result keeps the server's page info and anchorPosition, and each
     * item is converted through MessageResult.transform.
     */
    public void listMsgByAnchor2(@ChatType int chatType,
                                String targetId,
                                @MessageMode int rollType,
                                long offSet,
                                boolean isOffsetExcludeUnreadable,
                                final String lastReadMsgId,
                                long pagePosition,
                                final long pageSize,
                                final ResultCallback<AnchorPageResult<MessageInfo>> callback) {
        Logger.debug(TAG, "listMsgByAnchor() called with: chatType = ["
                + chatType + "], targetId = [" + targetId + "], rollType = ["
                + rollType + "], offset = [" + offSet + "], isOffsetExcludeUnreadable = ["
                + isOffsetExcludeUnreadable + "], lastReadMsgId = ["
                + lastReadMsgId + "], pagePosition = [" + pagePosition + "], pageSize = [" + pageSize + "]");
        // uptimeMillis is monotonic and does not follow wall-clock changes, so the cost values
        // computed from startTime cannot go negative when the user changes the time.
        final long startTime = SystemClock.uptimeMillis();

        // Reported before the request is sent, so a load that never returns still leaves a start
        // event. Here k5 carries rollType, while the success event reuses k5 for the returned item
        // count.
        BizLogBuilder.stat("load_message_by_anchor")
                .put("target_id", targetId)
                .put("chat_type", chatType + "")
                .put("k3", lastReadMsgId)
                .put("count", pageSize + "")
                .put("k5", rollType + "")
                .put("k6", "start")
                .report();

        HttpClient.getInstance().send(new ApiRequest(LIST_MSG_BY_ANCHOR_URL)
                .setModule(ModuleInfo.DEFAULT)
                .put(CHAT_TYPE_KEY, chatType)
                .putString(TARGET_ID_KEY, targetId)
                .put("rollType", rollType)
                .putString("lastReadMsgId", lastReadMsgId)
                .put("pageSize", pageSize)
                .put("pagePosition", pagePosition)
                .put("offset", offSet)
                .put("isOffsetExcludeUnreadable", isOffsetExcludeUnreadable ? 1 : 0), new ResultCallback<AnchorPageResult<MessageResult>>() {
            @Override
            public void onSuccess(AnchorPageResult<MessageResult> result) {
                Logger.debug(TAG, "listMsgByAnchor onSuccess() cost = "
                        + (SystemClock.uptimeMillis() - startTime) + ", result = " + CollectionUtils.toString(result.getList()));
                // A new page object is needed because the callback expects MessageInfo items. If
                // the server list is null, the list here also stays null, so the caller must
                // handle a null list.
                AnchorPageResult<MessageInfo> messageInfoPageResult = new AnchorPageResult<>();
                messageInfoPageResult.setPage(result.getPage());
                messageInfoPageResult.anchorPosition = result.anchorPosition;
                int listSize = 0;
                if (result.getList() != null) {
                    messageInfoPageResult.setList(new ArrayList<>());
                    for (MessageResult messageResult : result.getList()) {
                        // Each item gets its own uptime timestamp, taken as it is converted, not
                        // one timestamp for the whole page.
                        messageResult.setFrom("history");
                        messageResult.setStartTime(SystemClock.uptimeMillis());
                        messageInfoPageResult.getList().add(messageResult.transform());
                    }
                    listSize = result.getList().size();
                }
                // Splits the timing. k6 covers the request plus conversion (dataParseTime -
                // startTime), and k7 covers the caller's onSuccess plus the counting below.
                long dataParseTime = SystemClock.uptimeMillis();
                // The caller is notified before the statistics are gathered, so k7 includes the
                // caller's work. If the callback throws, the success event is never reported.
                callback.onSuccess(messageInfoPageResult);
                JSONArray receivedMessageIds = new JSONArray();
                JSONArray unReceivedMessageIds = new JSONArray();
                int receivedSize = 0;
                // A null list is replaced by an empty one so the loop just runs zero times. For
                // example, with three items of which two are received, k9 becomes 2, k8 holds two
                // ids and k4 holds one.
                for (MessageInfo messageInfo : messageInfoPageResult.getList() != null ? messageInfoPageResult.getList() : new ArrayList<MessageInfo>()) {
                    if (messageInfo.isReceived()) {
                        receivedSize += 1;
                        receivedMessageIds.add(messageInfo.getMessageId());
                    } else {
                        unReceivedMessageIds.add(messageInfo.getMessageId());
                    }
                }

                // In this event "count" is the requested pageSize and k5 is the number of items
                // actually returned.
                BizLogBuilder.stat("load_message_by_anchor_success")
                        .put("target_id", targetId)
                        .put("chat_type", chatType + "")
                        .put("k3", lastReadMsgId)
                        .put("k4", unReceivedMessageIds.toJSONString())
                        .put("count", pageSize + "")
                        .put("k5", listSize + "")
                        .put("k6", dataParseTime - startTime + "")
                        .put("k7", SystemClock.uptimeMillis() - dataParseTime + "")
                        .put("k8", receivedMessageIds.toJSONString())
                        .put("k9", receivedSize)
                        .put("cost_time", SystemClock.uptimeMillis() - startTime)
                        .report();
            }

            @Override
            public void onFailure(String code, String message) {
                // The failure is reported before the caller is told, and the server code and
                // message are passed through unchanged.
                BizLogBuilder.stat("load_message_by_anchor_exception")
                        .put("target_id", targetId)
                        .put("chat_type", chatType + "")
                        .put("k3", lastReadMsgId)
                        .put("count", pageSize + "")
                        .put("code", code)
                        .put("message", message)
                        .put("cost_time", SystemClock.uptimeMillis() - startTime)
                        .report();
                Logger.debug(TAG, "listMsgByAnchor onFailure() called with: s = [" + code + "], s1 = [" + message + "]");
                callback.onFailure(code, message);
            }
        });
    }

    /**
     * Same flow as listMsgByAnchor2 but against the history endpoint, with no offset, position or
     * anchorPosition. The result is a plain PageResult, and the callback must not be null.
     */
    public void loadHistoryMessages2(@ChatType int chatType, String targetId,
                                     @MessageMode int rollType, final String lastReadMsgId, final int pageSize,
                                     final ResultCallback<PageResult<MessageInfo>> callback) {
        Logger.debug(TAG, "loadHistoryMessages() called with: chatType = ["
                + chatType + "], targetId = [" + targetId + "], rollType = ["
                + rollType + "], lastReadMsgId = [" + lastReadMsgId + "], pageSize = [" + pageSize + "]");
        final long startTime = SystemClock.uptimeMillis();

        // The start and failure events use keys k1 to k4 for target, chat type and page size,
        // while the success event uses target_id, chat_type and count. Anyone querying these stats
        // needs both key sets.
        BizLogBuilder.stat("load_history_message")
                .put("k1", targetId)
                .put("k2", chatType + "")
                .put("k3", lastReadMsgId)
                .put("k4", pageSize + "")
                .put("k5", rollType + "")
                .put("k6", "start")
                .report();

        HttpClient.getInstance().send(new ApiRequest("cs/app/imMsg.listHistory")
                .setModule(ModuleInfo.DEFAULT)
                .put(CHAT_TYPE_KEY, chatType)
                .putString(TARGET_ID_KEY, targetId)
                .put("rollType", rollType)
                .putString("lastReadMsgId", lastReadMsgId)
                .put("pageSize", pageSize), new ResultCallback<PageResult<MessageResult>>() {
            @Override
            public void onSuccess(PageResult<MessageResult> messageResultPageResult) {
                Logger.debug(TAG, "loadHistoryMessages onSuccess() cost = "
                        + (SystemClock.uptimeMillis() - startTime) + ", result = " + CollectionUtils.toString(messageResultPageResult.getList()));
                PageResult<MessageInfo> messageInfoPageResult = new PageResult<>();
                messageInfoPageResult.setPage(messageResultPageResult.getPage());
                int listSize = 0;
                if (messageResultPageResult.getList() != null) {
                    messageInfoPageResult.setList(new ArrayList<>());
                    for (MessageResult result : messageResultPageResult.getList()) {
                        result.setFrom("history");
                        result.setStartTime(SystemClock.uptimeMillis());
                        messageInfoPageResult.getList().add(result.transform());
                    }
                    listSize = messageResultPageResult.getList().size();
                }

                long dataParseTime = SystemClock.uptimeMillis();

                callback.onSuccess(messageInfoPageResult);

                JSONArray receivedMessageIds = new JSONArray();
                JSONArray unReceivedMessageIds = new JSONArray();
                int receivedSize = 0;
                for (MessageInfo messageInfo : messageInfoPageResult.getList() != null ? messageInfoPageResult.getList() : new ArrayList<MessageInfo>()) {
                    if (messageInfo.isReceived()) {
                        receivedSize += 1;
                        receivedMessageIds.add(messageInfo.getMessageId());
                    } else {
                        unReceivedMessageIds.add(messageInfo.getMessageId());
                    }
                }

                // Unlike the anchor success event, "count" here is listSize, the number of items
                // returned, not pageSize. There is no k5.
                BizLogBuilder.stat("load_history_message_success")
                        .put("target_id", targetId)
                        .put("chat_type", chatType + "")
                        .put("k3", lastReadMsgId)
                        .put("k4", unReceivedMessageIds.toJSONString())
                        .put("count", listSize + "")
                        .put("k6", dataParseTime - startTime + "")
                        .put("k7", SystemClock.uptimeMillis() - dataParseTime + "")
                        .put("k8", receivedMessageIds.toJSONString())
                        .put("k9", receivedSize)
                        .put("cost_time", SystemClock.uptimeMillis() - startTime)
                        .report();
            }

            @Override
            public void onFailure(String code, String message) {
                // As in the anchor loader, the failure is reported first, then passed on
                // unchanged.
                BizLogBuilder.stat("load_history_message_exception")
                        .put("k1", targetId)
                        .put("k2", chatType + "")
                        .put("k3", lastReadMsgId)
                        .put("k4", pageSize + "")
                        .put("code", code)
                        .put("message", message)
                        .put("cost_time", SystemClock.uptimeMillis() - startTime)
                        .report();
                Logger.debug(TAG, "loadHistoryMessages onFailure() called with: s = [" + code + "], s1 = [" + message + "]");
                callback.onFailure(code, message);
            }
        });
    }

    /**
     * 根据锚点id上下查询
     *
     * @param chatType              会话类型
     * @param targetId              会话id
     * @param anchorId              锚点id
     * @param num                   每页条数
     */
    public void listAnchorMessages(@ChatType int chatType, String targetId, int type, @MessageMode int rollType,
                                   String anchorId, int num, final ResultCallback<PageResult<MessageInfo>> callback) {

        // anchorId travels under the "lastReadMsgId" key, and type and num are sent as given. No
        // stat events are reported. As in the other loaders, a null server list stays null in the
        // result.
        Logger.debug(TAG, "listAnchorMsg() called with: chatType = ["
                + chatType + "], targetId = [" + targetId + "], type = ["
                + type + "], rollType = [" + rollType + "], lastReadMsgId = ["
                + anchorId + "], num = [" + num + "]");
        final long startTime = SystemClock.uptimeMillis();

        HttpClient.getInstance().send(new ApiRequest(LIST_ANCHOR_MSG_URL)
                .setModule(ModuleInfo.DEFAULT)
                .put(CHAT_TYPE_KEY, chatType)
                .putString(TARGET_ID_KEY, targetId)
                .put("type", type)
                .put("rollType", rollType)
                .putString("lastReadMsgId", anchorId)
                .put("num", num), new ResultCallback<PageResult<MessageResult>>() {
            @Override
            public void onSuccess(PageResult<MessageResult> messageResultPageResult) {
                Logger.debug(TAG, "listAnchorMsg onSuccess() cost = "
                        + (SystemClock.uptimeMillis() - startTime) + ", result = " + CollectionUtils.toString(messageResultPageResult.getList()));
                PageResult<MessageInfo> messageInfoPageResult = new PageResult<>();
                messageInfoPageResult.setPage(messageResultPageResult.getPage());
                if (messageResultPageResult.getList() != null) {
                    messageInfoPageResult.setList(new ArrayList<>());
                    for (MessageResult messageResult : messageResultPageResult.getList()) {
                        messageResult.setFrom("history");
                        messageResult.setStartTime(SystemClock.uptimeMillis());
                        messageInfoPageResult.getList().add(messageResult.transform());
                    }
                }
                callback.onSuccess(messageInfoPageResult);
            }

            @Override
            public void onFailure(String code, String message) {
                Logger.debug(TAG, "listAnchorMsg onFailure() called with: s = [" + code + "], s1 = [" + message + "]");
                callback.onFailure(code, message);
            }
        });
    }

    /**
     * Fetches offline messages page by page. Each page's items are tagged "offline" and
     * transformed in place. transform returns the same object, so ignoring its result still
     * converts the items. No start time is set. The caller's callback is called once per page
     * received, not once for the whole set.
     */
    public void getOfflineMessages(String lastOfflineMessageId, final ResultCallback<PageResult<? extends MessageInfo>> callback) {
        HttpClient.getInstance().send(new ApiRequest("cs/app/imMsg.listOfflineMsg")
                .setModule(ModuleInfo.DEFAULT), new ResultCallback<PageResult<MessageResult>>() {
            @Override
            public void onSuccess(PageResult<MessageResult> messageResultPageResult) {
                if (messageResultPageResult.getList() != null) {
                    for (MessageResult messageResult : messageResultPageResult.getList()) {
                        messageResult.setFrom("offline");
                        messageResult.transform();
                    }
                }
                // While the page reports hasNext, the same parameterless request is sent again
                // with this very callback object, so paging continues recursively. Because the
                // request carries no cursor, which page comes next is up to the server. The next
                // request goes out before the current page is handed to the caller.
                if (messageResultPageResult.getPage() != null && messageResultPageResult.getPage().hasNext()) {
                    HttpClient.getInstance().send(new ApiRequest("cs/app/imMsg.listOfflineMsg")
                            .setModule(ModuleInfo.DEFAULT), this);
                }
                // The MessageResult page fits the caller's PageResult<? extends MessageInfo> type
                // directly, without copying.
                callback.onSuccess(messageResultPageResult);
            }

            @Override
            public void onFailure(String code, String message) {
                Logger.debug(TAG, "getOfflineMessages onFailure() called with: s = [" + code + "], s1 = [" + message + "]");
                callback.onFailure(code, message);
            }
        });
    }

    /**
     * messageIds must not be null, because addAll on a null collection throws. content is sent as
     * "operator". The caller's callback is handed straight to HttpClient, so it receives the
     * server's RecallMessageResult unchanged.
     */
    public void recallMessages(@ChatType int chatType, List<String> messageIds, String content, boolean disableUnread, boolean disableLastMsg,
                               final ResultCallback<RecallMessageResult> callback) {// 1禁用未读,0启用未读
        JSONArray array = new JSONArray();
        array.addAll(messageIds);
        HttpClient.getInstance().send(new ApiRequest("cs/app/imMsg.cancelMsg")
                .setModule(ModuleInfo.DEFAULT)
                .put("chatType", chatType)
                .put("msgIds", array)
                .putString("operator", content)
                .put("disableUnread", disableUnread ? 1 : 0)
                .put("disableLastMsg", disableLastMsg ? 1 : 0), callback);

    }

    /**
     * Sends an attribute update with "type" 0, the only difference from addMessageAttribute, which
     * sends 1. The attribute fields go as a nested JSON object, and canDuplicate is sent as 1 or
     * 0. On success the caller gets the message id, not the server's reply string.
     */
    public void removeMessageAttribute(@NonNull String attributeIdentifier,
                                       @NonNull final MessageInfo message, boolean canDuplicate,
                                       @NonNull String attributeId, @Nullable String attributeName, @Nullable String attitudeIcon,
                                       @NonNull final ResultCallback<String> callback) {
        JSONObject attributeJSON = new JSONObject();
        attributeJSON.put("attributeId", attributeId);
        attributeJSON.put("attributeName", attributeName);
        attributeJSON.put("attitudeIcon", attitudeIcon);
        HttpClient.getInstance().send(new ApiRequest("cs/app/imMsg.updateAttribute")
                .setModule(ModuleInfo.DEFAULT)
                .putString("msgId", message.getMessageId())
                .put("canDuplicate", canDuplicate ? 1 : 0)
                .put("attribute", attributeJSON)
                .put("type", 0), new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(message.getMessageId());
            }

            // The String parameter "message" hides the outer MessageInfo inside this method. Only
            // onSuccess can reach the MessageInfo.
            @Override
            public void onFailure(String code, String message) {
                callback.onFailure(code, message);
            }
        });
    }

    /**
     * Same request as removeMessageAttribute but with "type" 1. On success the caller again
     * receives message.getMessageId().
     */
    public void addMessageAttribute(@NonNull String attributeIdentifier, @NonNull final MessageInfo message, boolean canDuplicate,
                                    @NonNull String attributeId, @Nullable String attributeName, @Nullable String attitudeIcon,
                                    @NonNull final ResultCallback<String> callback) {
        JSONObject attributeJSON = new JSONObject();
        attributeJSON.put("attributeId", attributeId);
        attributeJSON.put("attributeName", attributeName);
        attributeJSON.put("attitudeIcon", attitudeIcon);
        HttpClient.getInstance().send(new ApiRequest("cs/app/imMsg.updateAttribute")
                .setModule(ModuleInfo.DEFAULT)
                .putString("msgId", message.getMessageId())
                .put("canDuplicate", canDuplicate ? 1 : 0)
                .put("attribute", attributeJSON)
                .put("type", 1), new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(message.getMessageId());
            }

            // Here "message" is the failure text, not the MessageInfo used in onSuccess.
            @Override
            public void onFailure(String code, String message) {
                callback.onFailure(code, message);
            }
        });
    }

    /**
     * Loads the messages that refer to msgId, one page at a time. The reply is a
     * TopicMessageDetailResult, which is rebuilt as a TopicMessageDetail with the root message and
     * the converted page items.
     */
    public void getTopicMessageDetail(String msgId, int page, int pageSize,
                                      final ResultCallback<TopicMessageDetail> callback) {
        ResultCallback<TopicMessageDetailResult> detailCallback = new ResultCallback<TopicMessageDetailResult>() {
            @Override
            public void onSuccess(TopicMessageDetailResult result) {
                TopicMessageDetail topicMessageDetail = new TopicMessageDetail();
                // The root message is transformed but not tagged "topic" or timestamped, unlike
                // the list items. A missing root becomes a null topicMessage.
                topicMessageDetail.topicMessage = result.rootMessage == null ? null : result.rootMessage.transform();
                topicMessageDetail.setPage(result.getPage());
                // A null server list leaves the detail's list null rather than empty.
                if (result.getList() != null) {
                    topicMessageDetail.setList(new ArrayList<MessageInfo>());
                    for (MessageResult messageResult : result.getList()) {
                        messageResult.setFrom("topic");
                        messageResult.setStartTime(SystemClock.uptimeMillis());
                        topicMessageDetail.getList().add(messageResult.transform());
                    }
                }
                callback.onSuccess(topicMessageDetail);
            }

            @Override
            public void onFailure(String code, String message) {
                Logger.debug(TAG, "loadTopicMessageDetail onFailure() called with: s = [" + code + "], s1 = [" + message + "]");
                callback.onFailure(code, message);
            }
        };
        HttpClient.getInstance().send(new ApiRequest("cs/app/imMsg.listReferMsg")
                .setModule(ModuleInfo.DEFAULT)
                .putString("msgId", msgId)
                .put("page", page)
                .put("pageSize", pageSize), detailCallback);
    }

    /**
     * Counts messages relative to the given message, sending its chat type, target id and its own
     * id as lastReadMsgId. message must not be null, but callback may be. A null response body is
     * turned into a failure with code "-1".
     */
    public void getMsgCount(MessageInfo message, final ResultCallback<Long> callback) {
        HttpClient.getInstance().send(new ApiRequest("cs/app/imMsg.getMsgCount")
                .setModule(ModuleInfo.DEFAULT)
                .put(CHAT_TYPE_KEY, message.getChatType())
                .putString(TARGET_ID_KEY, message.getTargetId())
                .putString(LAST_READ_MSG_ID_KEY, message.getMessageId()), new ResultCallback<MsgCountResponse>() {
            @Override
            public void onSuccess(MsgCountResponse response) {
                if (response != null) {
                    if (callback != null) {
                        callback.onSuccess(response.getCount());
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure("-1", "msgCountResponse is null");
                    }
                }
            }

            @Override
            public void onFailure(String code, String message) {
                if (callback != null) {
                    callback.onFailure(code, message);
                }
            }
        });
    }

    /**
     * The caller always receives a non-null list, empty when the server list is null. Items are
     * transformed but get no source tag or start time. The response object itself is assumed
     * non-null, and the callback may be null.
     */
    public void listAtMessages(String imGroupId, long lastAtTimestamp, final ResultCallback<List<MessageInfo>> callback) {
        HttpClient.getInstance().send(new ApiRequest("cs/app/imMsg.listAtMsg")
                .setModule(ModuleInfo.DEFAULT)
                .putString(GROUP_ID_KEY, imGroupId)
                .put(TIMESTAMP_KEY, lastAtTimestamp), new ResultCallback<AtListResponse>() {
            @Override
            public void onSuccess(AtListResponse atListResponse) {
                List<MessageInfo> msgList = new ArrayList<>();
                if (atListResponse.getList() != null) {
                    for (MessageResult result : atListResponse.getList()) {
                        msgList.add(result.transform());
                    }
                }
                if (callback != null) {
                    callback.onSuccess(msgList);
                }
            }

            @Override
            public void onFailure(String code, String message) {
                if (callback != null) {
                    callback.onFailure(code, message);
                }
            }
        });
    }

    /**
     * 查询用户禁言状态
     *
     * @param appUid     应用用户ID
     * @param forbidType 禁言类型
     */
    public void getForbidAccessInfo(String appUid, int forbidType, ResultCallback<ForbidAccessResponse> callback) {
        // The reply is taken as a raw JSONObject, and only its "forbidAccessInfo" field is parsed
        // into ForbidAccessResponse. A null reply gives onSuccess a null response instead of a
        // failure.
        HttpClient.getInstance().send(new ApiRequest("/cs/app/userGlobalForbidAccess.get")
                .setModule(ModuleInfo.DEFAULT)
                .put("forbidAccessType", forbidType)
                .putString("appUid", appUid), new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                ForbidAccessResponse response = jsonObject != null ?
                        JsonParser.parse(jsonObject.getString("forbidAccessInfo"), ForbidAccessResponse.class)
                        : null;
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onFailure(String code, String message) {
                if (callback != null) {
                    callback.onFailure(code, message);
                }
            }
        });
    }

    @Keep
    public static class TopicMessageDetailResult extends PageResult<MessageResult> {
        public MessageResult rootMessage;

        @Override
        public List<MessageResult> getList() {
            return super.getList();
        }

        @Override
        public PageInfo getPage() {
            return super.getPage();
        }
    }

    /**
     * MessageInfo extended with the server's "cancel" flag, which transform uses to set recall
     * state on the message before it leaves this class.
     */
    public static class MessageResult extends MessageInfo {
        @JSONField(name = "cancel")
        public @CancelType
        int cancel;

        /**
         * Possible values of the cancel field. Any other value makes transform leave the message
         * unchanged.
         */
        public @interface CancelType {
            int CANCEL_NONE = 0;
            int CANCEL_RECALLED = 1;// 已撤回
            int CANCEL_REFERENCED = 2;// 自己撤回了但是被引用过了

        }

        /**
         * Changes this object and returns it. With cancel 1, the state becomes 8. With cancel 2,
         * flag 2 is added, and if the message refers to another message, that message's source
         * state is set to 8 and the data is written back as JSON. With cancel 0, nothing changes.
         */
        public MessageInfo transform() {
            if (cancel == CancelType.CANCEL_RECALLED) {
                setState(8);
            } else if (cancel == CancelType.CANCEL_REFERENCED) {
                addFlag(2);
                if (isReferMessage()) {
                    Object data = getDataObject();
                    if (data instanceof MessageData) {
                        ((MessageData) data).source.setState(8);
                    }
                    // Runs even when the data is not MessageData, re-serialising whatever
                    // getDataObject returned, so the stored data string always matches the object
                    // just edited.
                    setData(JSON.toJSONString(data));
                }
            }
            return this;
        }
    }

    /**
     * Page result plus the anchorPosition the server returns, which listMsgByAnchor2 copies onto
     * its converted page.
     */
    @Keep
    public static class AnchorPageResult<T> extends PageResult<T> {
        public int anchorPosition;
    }
}
