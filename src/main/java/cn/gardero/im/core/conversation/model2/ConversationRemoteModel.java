/*
 * Wraps the conversation HTTP endpoints. Each public method builds an ApiRequest on the default
 * module, hands it to the shared HttpClient with an anonymous ResultCallback, and passes that
 * outcome on to the caller's callback, which may be null. The two load methods turn a
 * ConversationGetListResponse into a map from ConversationInfo to that conversation's history
 * messages, working out each conversation's modifyTime from those messages. The full list load
 * keeps a per-user sync timestamp in SharedPreferences: it reads the value before the request,
 * sends it when non-zero to ask only for changes, and replaces it with the server's timestamp
 * after a successful response. Failed list loads are retried with the same parameters; the other
 * calls make a single attempt, and deleteConversation only logs its outcome. The class keeps no
 * instance state, since every field is a static constant.
 */
package cn.gardero.im.core.conversation.model2;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import im.draft.callback.Callback;
import common.util.JsonParser;
import common.util.Md5Utils;
import common.util.NullSafeUnbox;
import im.sdk.ImConfig;
import im.sdk.log.Logger;
import im.sdk.config.ModuleInfo;
import cn.gardero.netadapter.HttpClient;
import im.kit.callback.ResultCallback;
import cn.gardero.netadapter.ApiRequest;
import cn.gardero.netadapter.ApiResponse;

import cn.gardero.im.core.conversation.constant.ConversationKeys;
import cn.gardero.im.core.conversation.model.ConversationConverter;
import cn.gardero.im.core.conversation.model.ConversationDO;
import cn.gardero.im.core.conversation.response.ConversationGetListResponse;
import cn.gardero.im.core.entity.ChatType;
import cn.gardero.im.core.entity.ConversationInfo;
import cn.gardero.im.core.entity.MessageInfo;
import cn.gardero.im.core.entity.conversation.ConversationIdentity;
import cn.gardero.im.core.entity.message.MessageData;
import cn.gardero.im.core.message.model.MessageRemoteModel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ConversationRemoteModel {

    /**
     * Prefix of the SharedPreferences file that holds the list-sync timestamp;
     * loadConversationList2 appends the MD5 of appUid, so each user gets a separate file and keeps
     * a separate timestamp.
     */
    public static final String PREF_CONVERSATION_EXTRA_NAME = "PREF_NAME_CONVERSATION_EXTRA";
    public static final String PREF_HANDLE_OLD_CONVERSATION = "PREF_HANLDE_OLD_CONVERSATION";
    public static final String CURRENT_CONVERSATION_KEY = "cur_conversation";
    public static final String KEY_HANDLE_OLD_CONVERSATION = "KEY_HANLDE_OLD_CONVERSATION";

    private static final String TAG = "ConversationRemoteModel";
    /**
     * Integer code reported through Callback.onError when modifyConversationRemoteData fails; the
     * remind-type and position updates report 0 and -1 instead, so the code differs per update
     * kind.
     */
    private static final int REMOTE_DATA_ERROR_CODE = 111;
    /**
     * Endpoint paths, resolved against the module set on each request; the remind-type, position
     * and extension updates all share UPDATE_CONVERSATION_PATH and differ only in which field the
     * list entry carries.
     */
    private static final String JOIN_WATCHING_PATH = "cs/app/imMsg.joinWatching";
    private static final String QUIT_WATCHING_PATH = "cs/app/imMsg.quitWatching";
    private static final String UPDATE_UNREAD_COUNT_PATH = "cs/app/conversation.updateUnreadCount";
    private static final String CREATE_CONVERSATION_PATH = "ss/biz/conversation.create";
    private static final String UPDATE_CONVERSATION_PATH = "cs/app/conversation.update";
    private static final String DELETE_CONVERSATION_PATH = "cs/app/conversation.delete";

    /**
     * This key pair identifies one conversation; every list entry and the watching and unread
     * calls use the same pair.
     */
    private static final String KEY_CHAT_TYPE = "chatType";
    private static final String KEY_TARGET_ID = "targetId";
    private static final String KEY_APP_UID = "appUid";

    private static final String KEY_APP_ID = "appId";
    private static final String KEY_LAST_MESSAGE_ID = "lastMessageId";
    private static final String KEY_TIMESTAMP = "timestamp";
    /**
     * Set to 1 when a stored timestamp is sent and to 0 for a full load; see
     * fetchAllConversations.
     */
    private static final String KEY_INCLUDE_DELETED_CONV = "includeDeletedConv";
    private static final String KEY_LIST = "list";

    private static final String GET_ALL_CONVERSATION_PATH = "cs/app/conversation.getAllConversation";
    private static final String GET_CONVERSATION_BY_TARGET_PATH = "cs/app/conversation.getConversationByTarget";


    /**
     * 取消观察者模式
     */
    public void quitWatching(@ChatType final int chatType, final String targetId,
                             final ResultCallback<ApiResponse> callback) {
        // Only a response whose isSuccess() holds reaches the caller's onSuccess; anything else is
        // sent to this callback's own onFailure, so the caller sees a single failure path for both
        // kinds of failure.
        HttpClient.getInstance().execute(new ApiRequest(QUIT_WATCHING_PATH).setModule(ModuleInfo.DEFAULT)
                .addParam(KEY_CHAT_TYPE, chatType)
                .addStringParam(KEY_TARGET_ID, targetId), new ResultCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                if (response.isSuccess()) {
                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                } else {
                    // Concatenating with "" turns a null message into the text "null" rather than
                    // passing null on.
                    this.onFailure(response.getCode(), "" + response.getMessage());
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
     * 设置观察者模式
     */
    public void joinWatching(@ChatType final int chatType, final String targetId,
                             final ResultCallback<ApiResponse> callback) {
        // Same shape as quitWatching, differing only in the endpoint path; keep the two in step
        // when changing how errors are handled.
        HttpClient.getInstance().execute(new ApiRequest(JOIN_WATCHING_PATH).setModule(ModuleInfo.DEFAULT)
                .addParam(KEY_CHAT_TYPE, chatType)
                .addStringParam(KEY_TARGET_ID, targetId), new ResultCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                if (response.isSuccess()) {
                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                } else {
                    this.onFailure(response.getCode(), "" + response.getMessage());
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
     * Sends a one-element update list whose entry carries the conversation identity plus the dnd
     * value; on failure the server's string code is dropped and the caller gets onError(0,
     * message).
     */
    public void modifyConversationRemindType(String appUid, String appId, ConversationIdentity conversation, @ConversationKeys.TypeFlags int type, final Callback callback) {

        JSONArray params = new JSONArray();
        JSONObject jsonObjectParams = new JSONObject();
        jsonObjectParams.put(KEY_CHAT_TYPE, conversation.chatType);
        jsonObjectParams.put(KEY_TARGET_ID, conversation.targetId);
        jsonObjectParams.put("dnd", type);

        params.add(jsonObjectParams);

        HttpClient.getInstance().execute(new ApiRequest(UPDATE_CONVERSATION_PATH).setModule(ModuleInfo.DEFAULT).addStringParam(KEY_APP_ID, appId)
                        .addStringParam(KEY_APP_UID, appUid)
                        .addParam(KEY_LIST, params)
                , new ResultCallback<ApiResponse>() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        Logger.info(TAG, "modifyConversationRemindType success");
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        Logger.info(TAG, "modifyConversationRemindType code=" + code + ", msg = " + message);
                        if (callback != null) {
                            callback.onError(0, message);
                        }
                    }
                });
    }

    /**
     * Reads the stored sync timestamp and fetches changed conversations through
     * fetchAllConversations. On success it builds the ConversationInfo-to-messages map, stores the
     * response timestamp and then calls back; on failure it retries before reporting. imConfig
     * must be non-null, since it supplies both the preferences and the appId.
     */
    public void loadConversationList2(final String appUid, final JSONObject lastConversation, final ImConfig imConfig, final ResultCallback<Map<ConversationInfo, List<MessageInfo>>> callback) {

        final SharedPreferences pref = imConfig.getNamedPreferences(ConversationRemoteModel.PREF_CONVERSATION_EXTRA_NAME + Md5Utils.stringMd5(appUid));
        // A missing key yields 0, which fetchAllConversations treats as a full load.
        long timeStamp = pref.getLong(KEY_TIMESTAMP, 0);

        Logger.debug(TAG, "loadConversationList() called with: appUid = [" + appUid + "], lastConversation = [" + lastConversation + "], timeStamp = " + timeStamp);

        // up to three attempts in total
        final AtomicInteger retryCount = new AtomicInteger(3);
        // The timestamp is captured once, so every retry sends the same value as the first
        // attempt.
        final long finalTimeStamp = timeStamp;
        fetchAllConversations(appUid, imConfig.getAppId(), lastConversation, finalTimeStamp, new ResultCallback<ConversationGetListResponse>() {
            @Override
            public void onSuccess(ConversationGetListResponse conversationGetListResponse) {
                Map<ConversationInfo, List<MessageInfo>> result = new HashMap<>();
                // A null or empty list is not an error: the caller still receives onSuccess with
                // an empty map, and the new timestamp is still stored.
                if (conversationGetListResponse.conversationList != null && !conversationGetListResponse.conversationList.isEmpty()) {
                    Logger.infoFormat(TAG, "loadConversationList lastMessageId = %s, conversationGetListResponse.size =" + conversationGetListResponse.conversationList.size() + " timestamp = " + conversationGetListResponse.timestamp, "" + lastConversation);
                    for (ConversationDO conversationDO : conversationGetListResponse.conversationList) {
                        List<MessageInfo> messageInfos = new ArrayList<>();
                        // Baseline time is the last message's send time if there is one, otherwise
                        // the creation time; the loop below can only raise it.
                        long modifyTime = conversationDO.lastMessage != null ? conversationDO.lastMessage.getSendTime() : conversationDO.createTime;
                        if (conversationDO.messageList != null && !conversationDO.messageList.isEmpty()) {
                            Logger.infoFormat(TAG, "loadConversationList lastMessageId = %s, conversationGetListResponse conversationDO.size = "
                                    + conversationDO.messageList.size() + ", conversationDO = "
                                    + conversationDO.targetId + ", unReadCount = " + conversationDO.unreadCount
                            );
                            for (MessageRemoteModel.MessageResult messageResult : conversationDO.messageList) {
                                // Entries with null or empty data are skipped completely and add
                                // neither a MessageInfo nor a time.
                                if (messageResult != null && !TextUtils.isEmpty(messageResult.getData())) {
                                    // The source tag and start time are set first, before
                                    // transform() builds the MessageInfo.
                                    messageResult.setFrom("history");
                                    messageResult.setStartTime(SystemClock.uptimeMillis());
                                    messageInfos.add(messageResult.transform());
                                    // The raw data is parsed again only to read the conversation
                                    // feature; if parsing yields null, the message still counts
                                    // toward the time. Example: a last message sent at 1000 and
                                    // history messages at 1500 and 2000, where the 2000 one has
                                    // disableLastMsg 1, give a modifyTime of 1500.
                                    MessageData messageData = JsonParser.parse(messageResult.getData(), MessageData.class);
                                    // messages flagged with disableLastMsg do not move the conversation time
                                    if (!(messageData != null &&
                                            messageData.getConversationFeature() != null &&
                                            NullSafeUnbox.unboxInt(messageData.getConversationFeature().getDisableLastMsg()) == 1
                                    )) {
                                        modifyTime = Math.max(messageResult.getSendTime(), modifyTime);
                                    }
                                }
                            }
                        }
                        // The computed time is written onto the DO before conversion, so
                        // ConversationConverter receives it.
                        conversationDO.modifyTime = modifyTime;
                        ConversationInfo conversationInfo = ConversationConverter.toConversationInfo(conversationDO);
                        // The HashMap is keyed by ConversationInfo, so if two converted entries
                        // are equal keys, the later entry's messages replace the earlier ones.
                        result.put(conversationInfo, messageInfos);
                    }
                }

                // commit() persists the value before the caller is notified. The server value
                // replaces the old one whatever it is, and a returned 0 makes the next load a full
                // one.
                pref.edit().putLong(KEY_TIMESTAMP, conversationGetListResponse.timestamp).commit();

                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(String code, String message) {
                Logger.info(TAG, "loadConversationList code=" + code + ", msg = " + message);
                // The counter starts at 3. The first failure leaves 2 and retries, the second
                // leaves 1 and retries, and the third reaches 0 and reports that attempt's code
                // and message. Passing this reuses the same callback, so all attempts share the
                // counter.
                if (retryCount.decrementAndGet() > 0) {
                    fetchAllConversations(appUid, imConfig.getAppId(), lastConversation, finalTimeStamp, this);
                } else {
                    if (callback != null) {
                        callback.onFailure(code, message);
                    }
                }
            }
        });
    }

    /**
     * Builds the list request: lastConversation, when given, is wrapped as the single entry of the
     * list parameter, and the timestamp decides between incremental and full mode.
     */
    private void fetchAllConversations(String appUid, String appId, JSONObject lastConversation, long timestamp, ResultCallback<ConversationGetListResponse> callback) {
        ApiRequest request = new ApiRequest(GET_ALL_CONVERSATION_PATH)
                .setModule(ModuleInfo.DEFAULT)
                .addStringParam(KEY_APP_ID, appId)
                .addStringParam(KEY_APP_UID, appUid);
        if (lastConversation != null) {
            JSONArray params = new JSONArray();
            params.add(lastConversation);
            request.addParam(KEY_LIST, params);
        }


        // Zero means no earlier sync, so no timestamp parameter is added and deleted conversations
        // are excluded.
        if (timestamp != 0) {
            request.addParam(KEY_TIMESTAMP, timestamp);
            request.addParam(KEY_INCLUDE_DELETED_CONV, 1);
        } else {
            request.addParam(KEY_INCLUDE_DELETED_CONV, 0);
        }

        HttpClient.getInstance().execute(request, callback);
    }

    /**
     * 清除指定会话的未读消息数
     */

    public void clearConversationUnreadNum2(String appUid, String appId, @ChatType int chatType, String targetId, final ResultCallback<Boolean> callback) {
        // Any onSuccess from the client is reported as true; on failure the code and message are
        // passed on unchanged.
        Logger.debug(TAG, "clearConversationUnreadNum() called with: appUid = [" + appUid + "], appId = [" + appId + "], chatType = [" + chatType + "], targetId = [" + targetId + "]");
        HttpClient.getInstance().execute(new ApiRequest(UPDATE_UNREAD_COUNT_PATH)
                        .setModule(ModuleInfo.DEFAULT)
                        .addStringParam(KEY_APP_ID, appId)
                        .addStringParam(KEY_APP_UID, appUid)
                        .addParam(KEY_CHAT_TYPE, chatType)
                        .addStringParam(KEY_TARGET_ID, targetId)
                , new ResultCallback<ApiResponse>() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        Logger.debug(TAG, "clearConversationUnreadNum() success");
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        Logger.debug(TAG, "clearConversationUnreadNum() fail s = " + code + ", s1 = " + message);
                        if (callback != null) {
                            callback.onFailure(code, message);
                        }
                    }
                });
    }

    /**
     * Fetches specific conversations by identity and converts them exactly as the list load does,
     * but stores no timestamp and does not retry.
     */
    public void loadConversationByTarget2(final String appUid, String appId, final List<ConversationIdentity> identities, final ResultCallback<Map<ConversationInfo, List<MessageInfo>>> callback) {
        // A null or empty identity list fails at once with code "ERROR", and no request is made.
        if (identities == null || identities.isEmpty()) {
            if (callback != null) {
                callback.onFailure("ERROR", "identities is empty");
            }
            return;
        }
        Log.d(TAG, "loadConversationByTarget() called with: appUid = [" + appUid + "], appId = [" + appId + "], identities = [" + identities + "]");
        JSONArray params = new JSONArray();
        // Each identity becomes one entry holding chatType and targetId; duplicates are sent as
        // given.
        for (ConversationIdentity item : identities) {
            JSONObject jsonObjectParams = new JSONObject();
            jsonObjectParams.put(KEY_CHAT_TYPE, item.chatType);
            jsonObjectParams.put(KEY_TARGET_ID, item.targetId);
            params.add(jsonObjectParams);
        }
        HttpClient.getInstance().execute(new ApiRequest(GET_CONVERSATION_BY_TARGET_PATH)
                        .setModule(ModuleInfo.DEFAULT)
                        .addStringParam(KEY_APP_ID, appId)
                        .addStringParam(KEY_APP_UID, appUid)
                        .addParam(KEY_LIST, params)
                , new ResultCallback<ConversationGetListResponse>() {

                    @Override
                    public void onSuccess(ConversationGetListResponse conversationGetListResponse) {
                        Logger.infoFormat(TAG, "loadConversationByTarget identities =" + String.valueOf(identities) + ", conversationGetListResponse=" + conversationGetListResponse);
                        Map<ConversationInfo, List<MessageInfo>> result = new HashMap<>();
                        // Same time rule as in loadConversationList2: messages whose conversation
                        // feature has disableLastMsg 1 are still converted but do not advance
                        // modifyTime. Keep the two loops in step.
                        if (conversationGetListResponse.conversationList != null && !conversationGetListResponse.conversationList.isEmpty()) {
                            for (ConversationDO conversationDO : conversationGetListResponse.conversationList) {
                                List<MessageInfo> messageInfos = new ArrayList<>();
                                long modifyTime = conversationDO.lastMessage != null ? conversationDO.lastMessage.getSendTime() : conversationDO.createTime;
                                if (conversationDO.messageList != null && !conversationDO.messageList.isEmpty()) {
                                    for (MessageRemoteModel.MessageResult messageResult : conversationDO.messageList) {
                                        if (messageResult != null && !TextUtils.isEmpty(messageResult.getData())) {
                                            messageResult.setFrom("history");
                                            messageResult.setStartTime(SystemClock.uptimeMillis());
                                            messageInfos.add(messageResult.transform());
                                            MessageData messageData = JsonParser.parse(messageResult.getData(), MessageData.class);
                                            if (!(messageData != null &&
                                                    messageData.getConversationFeature() != null &&
                                                    NullSafeUnbox.unboxInt(messageData.getConversationFeature().getDisableLastMsg()) == 1
                                            )) {
                                                modifyTime = Math.max(messageResult.getSendTime(), modifyTime);
                                            }
                                        }
                                    }
                                }
                                conversationDO.modifyTime = modifyTime;
                                ConversationInfo conversationInfo = ConversationConverter.toConversationInfo(conversationDO);
                                result.put(conversationInfo, messageInfos);
                            }
                        }
                        if (callback != null) {
                            callback.onSuccess(result);
                        }

                    }

                    @Override
                    public void onFailure(String code, String message) {
                        Logger.info(TAG, "loadConversationByTarget code=" + code + ", msg = " + message);
                        if (callback != null) {
                            callback.onFailure(code, message);
                        }
                    }

                }
        );
    }

    /**
     * Same update request as the remind type, with a position field instead of dnd; failure
     * reaches the caller as onError(-1, message).
     */
    public void modifyConversationPosition(String appUid, String appId, ConversationIdentity conversation, @ConversationKeys.ModeFlags int position, final Callback callback) {
        JSONArray params = new JSONArray();
        JSONObject jsonObjectParams = new JSONObject();
        jsonObjectParams.put(KEY_CHAT_TYPE, conversation.chatType);
        jsonObjectParams.put(KEY_TARGET_ID, conversation.targetId);
        jsonObjectParams.put("position", position);
        params.add(jsonObjectParams);

        HttpClient.getInstance().execute(new ApiRequest(UPDATE_CONVERSATION_PATH).setModule(ModuleInfo.DEFAULT).addStringParam(KEY_APP_ID, appId)
                        .addStringParam(KEY_APP_UID, appUid)
                        .addParam(KEY_LIST, params)
                , new ResultCallback<ApiResponse>() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        Logger.info(TAG, "modifyConversationPosition success");
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        Logger.info(TAG, "modifyConversationRemindType code=" + code + ", msg = " + message);
                        if (callback != null) {
                            callback.onError(-1, message);
                        }
                    }
                });
    }

    /**
     * The json text is parsed with fastjson and nested as an object under extension. Malformed
     * text makes JSON.parseObject throw before any request is sent, and a failed request reports
     * REMOTE_DATA_ERROR_CODE.
     */
    public void modifyConversationRemoteData(String appUid, String appId, ConversationIdentity conversation, String json, final Callback callback) {
        JSONArray params = new JSONArray();
        JSONObject jsonObjectParams = new JSONObject();
        jsonObjectParams.put(KEY_CHAT_TYPE, conversation.chatType);
        jsonObjectParams.put(KEY_TARGET_ID, conversation.targetId);
        jsonObjectParams.put("extension", JSON.parseObject(json));
        params.add(jsonObjectParams);

        HttpClient.getInstance().execute(new ApiRequest(UPDATE_CONVERSATION_PATH).setModule(ModuleInfo.DEFAULT).addStringParam(KEY_APP_ID, appId)
                        .addStringParam(KEY_APP_UID, appUid)
                        .addParam(KEY_LIST, params)
                , new ResultCallback<ApiResponse>() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        Logger.info(TAG, "modifyConversationRemoteData success");
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        Logger.info(TAG, "modifyConversationRemindType code=" + code + ", msg = " + message);
                        if (callback != null) {
                            callback.onError(REMOTE_DATA_ERROR_CODE, message);
                        }
                    }
                });

    }

    /**
     * Takes no callback, so the outcome is only logged and the caller cannot learn whether the
     * server deleted the conversation.
     */
    public void deleteConversation(String appUid, String appId, ConversationIdentity conversation) {
        JSONArray params = new JSONArray();
        JSONObject jsonObjectParams = new JSONObject();
        jsonObjectParams.put(KEY_CHAT_TYPE, conversation.chatType);
        jsonObjectParams.put(KEY_TARGET_ID, conversation.targetId);
        params.add(jsonObjectParams);
        HttpClient.getInstance().execute(new ApiRequest(DELETE_CONVERSATION_PATH).setModule(ModuleInfo.DEFAULT).addStringParam(KEY_APP_ID, appId)
                        .addStringParam(KEY_APP_UID, appUid)
                        .addParam(KEY_LIST, params)
                , new ResultCallback<ApiResponse>() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        Logger.info(TAG, "deleteConversation success");
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        Logger.info(TAG, "deleteConversation code=" + code + ", msg = " + message);
                    }
                });
    }
}
