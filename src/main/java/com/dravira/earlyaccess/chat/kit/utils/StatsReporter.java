package com.dravira.earlyaccess.chat.kit.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dravira.earlyaccess.chat.ChatFacade;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.model.GroupMember;
import com.dravira.earlyaccess.chat.bean.model.UserInfo;
import com.dravira.earlyaccess.interlayer.im.model.RecallCmdData;
import com.dravira.earlyaccess.stat.report.LogEvent;
import com.dravira.earlyaccess.util.AppLog;

import lib.im.base.sdk.packet.Command;

/**
 * Technical statistics of the app: MTOP calls, IM connection, message send/load/upload, push
 * messages, download service and crash logs. Each report is one "event" log with module "stat",
 * the action naming the measured step and its values as params.
 */
public class StatsReporter {
    private static final String TAG = "StatsReporter";
    private static final String MODULE = "stat";

    private StatsReporter() {
    }

    private static LogEvent.Builder event(String action) {
        return new LogEvent.Builder(LogEvent.EVENT).withModule(MODULE).withEventType(action);
    }

    private static String str(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    public static void log(String text) {
        AppLog.logWarn(TAG, text);
        event("log").withParam("msg", text).send();
    }

    /**
     * One MTOP call: its API, outcome, return code and message, and network time in ms.
     */
    public static void report(String api, boolean success, String retCode, String retMsg, long netDuration) {
        event("mtop").withParam("api", str(api)).withStatus(success ? "success" : "fail")
                .withParam("code", str(retCode)).withParam("msg", str(retMsg))
                .withParam("duration", String.valueOf(netDuration)).send();
    }

    /**
     * One message sent to a conversation.
     */
    public static void report(String target, String pushChannel, String conversationType, String memberType,
                              String memberCount, String textLength) {
        event("msg_send").withTalkId(str(target)).withTalkType(str(conversationType))
                .withParam("push_channel", str(pushChannel)).withParam("member_type", str(memberType))
                .withParam("member_count", str(memberCount)).withParam("text_length", str(textLength)).send();
    }

    public static void reportSendSuccess(String targetId, String dataType) {
        event("msg_send_result").withTalkId(str(targetId)).withContentType(str(dataType)).withStatus("success").send();
    }

    public static void reportSendFailure(String targetId, String dataType, String reason) {
        event("msg_send_result").withTalkId(str(targetId)).withContentType(str(dataType)).withStatus("fail")
                .withParam("msg", str(reason)).send();
    }

    public static void reportRecall(String messageId) {
        event("msg_recall").withContentId(str(messageId)).send();
    }

    /**
     * A recall command from the server ("cmd_back_msg"): its data is a RecallCmdData.
     */
    public static void handleRecall(Command command) {
        RecallCmdData data = JSON.parseObject(command.getData(), RecallCmdData.class);
        if (data == null) {
            return;
        }
        event("msg_recall_cmd").withContentId(str(data.msgId)).withGroupId(str(data.groupId))
                .withParam("chat_type", String.valueOf(data.chatType))
                .withParam("recall_type", String.valueOf(data.recallType))
                .withParam("offline", String.valueOf(data.offline)).send();
    }

    /**
     * Messages loaded around an anchor: stage 1 finds the anchor, stage 2 loads the list.
     */
    public static void reportSuccess(String targetId, int chatType, int stage, int count, long cost) {
        event("msg_load").withTalkId(str(targetId)).withTalkType(String.valueOf(chatType)).withStatus("success")
                .withParam("stage", String.valueOf(stage)).withParam("count", String.valueOf(count))
                .withParam("duration", String.valueOf(cost)).send();
    }

    public static void reportFailure(String targetId, int chatType, int stage, long cost, String errorCode, String errorMessage) {
        event("msg_load").withTalkId(str(targetId)).withTalkType(String.valueOf(chatType)).withStatus("fail")
                .withParam("stage", String.valueOf(stage)).withParam("duration", String.valueOf(cost))
                .withParam("code", str(errorCode)).withParam("msg", str(errorMessage)).send();
    }

    public static void reportFirstPage(String targetId, boolean firstLoad, int chatType, int count, long cost) {
        event("msg_first_page").withTalkId(str(targetId)).withTalkType(String.valueOf(chatType))
                .withParam("first_load", firstLoad ? "1" : "0").withParam("count", String.valueOf(count))
                .withParam("duration", String.valueOf(cost)).send();
    }

    /**
     * A loaded older message lies before the last one in the list: the list has a gap.
     */
    public static void reportMessageGap(String target, Message last, Message older) {
        event("msg_gap").withTalkId(str(target))
                .withParam("last_id", last == null ? "" : str(last.messageId))
                .withParam("last_time", last == null ? "" : String.valueOf(last.serverTime))
                .withParam("msg_id", older == null ? "" : str(older.messageId))
                .withParam("msg_time", older == null ? "" : String.valueOf(older.serverTime)).send();
    }

    public static void reportListLoaded(int count, long cost) {
        event("conversation_list").withParam("count", String.valueOf(count)).withParam("duration", String.valueOf(cost)).send();
    }

    /**
     * A start-up stage reached, ms after its trace started.
     */
    public static void reportStartupStage(int type, String stage, long cost) {
        event("startup").withParam("type", String.valueOf(type)).withParam("stage", str(stage))
                .withParam("duration", String.valueOf(cost)).send();
    }

    public static void reportStayTime(long seconds) {
        event("conversation_list_stay").withParam("duration", String.valueOf(seconds)).send();
    }

    public static void reportUploadStart(String path, long size) {
        event("upload").withStatus("start").withParam("file", str(path)).withParam("size", String.valueOf(size)).send();
    }

    public static void reportUploadSuccess(String fileName, long size) {
        event("upload").withStatus("success").withParam("file", str(fileName)).withParam("size", String.valueOf(size)).send();
    }

    public static void reportUploadFailure(String fileName, long size, long progress, String reason) {
        event("upload").withStatus("fail").withParam("file", str(fileName)).withParam("size", String.valueOf(size))
                .withParam("progress", String.valueOf(progress)).withParam("msg", str(reason)).send();
    }

    /**
     * A picked media file that is sent as a plain file.
     */
    public static void reportMediaAsFile(int mediaType, String suffix) {
        event("media_as_file").withContentType(String.valueOf(mediaType)).withParam("suffix", str(suffix)).send();
    }

    public static void reportAgooMessage(String msgType, boolean success, String reason) {
        event("agoo_msg").withContentType(str(msgType)).withStatus(success ? "success" : "fail")
                .withParam("msg", str(reason)).send();
    }

    public static void reportDownloadService(boolean connected) {
        event("download_service").withStatus(connected ? "connect" : "crash").send();
    }

    public static void reportCrashLog(String logType, String filePathName) {
        event("crash_log").withContentType(str(logType)).withParam("file", str(filePathName)).send();
    }

    public static void onChannelWorking() {
        event("im_channel").withStatus("working").send();
    }

    public static void recordInitCost(long cost) {
        event("im_init").withParam("duration", String.valueOf(cost)).send();
    }

    /**
     * Keeps the beta play time that a synced group member carries on the cached user.
     */
    public static void updateGameTime(GroupMember member) {
        if (member == null || TextUtils.isEmpty(member.memberId)) {
            return;
        }
        UserInfo userInfo = ChatFacade.getAccount().getUserInfo(member.memberId, false);
        if (userInfo != null) {
            userInfo.usageTime = member.gameTime;
        }
    }
}
