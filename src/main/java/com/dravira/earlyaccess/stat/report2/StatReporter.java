/*
 * Builds and sends analytics events under the start module for app launches, wakeups and push
 * openings. Launch and wakeup events are sent at once only after the user has agreed to the
 * privacy terms. Before that, the built event is stored as JSON in shared storage under one key.
 * sendSavedStartEvent later restores that event, reports it and clears the key.
 */
package com.dravira.earlyaccess.stat.report2;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravira.earlyaccess.chat.bean.model.ConversationInfo;
import com.dravira.earlyaccess.privacy.PrivacyManager;
import com.dravira.earlyaccess.module.storage.ShareDataAccessor;
import com.dravira.earlyaccess.module.user.account.AccountLogger;
import com.dravira.earlyaccess.stat.message.MessageStatHelper;
import com.dravira.earlyaccess.stat.report.DeviceInfo;
import com.dravira.earlyaccess.stat.report.LogEvent;

import java.util.Set;

import org.json.JSONObject;

public class StatReporter {

    public static void reportStart(String reason, String source) {
        LogEvent.EventBuilder builder = new LogEvent.EventBuilder("event")
                .module("start")
                .action(reason)
                .source(source);
        // Only the start_client reason waits for privacy consent; any other reason is sent at once
        // and does not log the user.
        if ("start_client".equals(reason)) {
            if (PrivacyManager.getInstance().isPrivacyAgreed()) {
                builder.send();
                AccountLogger.logLoginUser();
            } else {
                saveStartEvent(builder);
            }
        } else {
            builder.send();
        }
    }

    public static void reportPushWakeup(Intent pushIntent) {
        if (pushIntent == null) {
            return;
        }

        // The push body and the conversation extra are checked independently, so one intent can
        // produce two wakeup events.
        if (pushIntent.hasExtra("body")) {
            reportAgooPush(pushIntent, "agoo");
        }


        ConversationInfo info = pushIntent.getParcelableExtra("conversationInfo");
        if (info == null) {
            return;
        }
        MessageStatHelper.ConversationStatInfo statInfo = MessageStatHelper.conversationToStat(info.conversation,
                info.lastMessage.content);
        new LogEvent.EventBuilder("event")
                .module("start")
                .action("wakeup_client")
                .type("message")
                .itemType(statInfo.type)
                .itemName(statInfo.name)
                .itemId(statInfo.target)
                .send();
        AccountLogger.logLoginUser();
    }

    /**
     * Stores the built event, not the builder, as JSON; because there is a single key, a later
     * save replaces an earlier unsent event.
     */
    private static void saveStartEvent(LogEvent.EventBuilder builder) {
        Gson gson = new Gson();
        String verboseString = gson.toJson(builder.build());
        ShareDataAccessor.getInstance().put("key_log_start_client_content", verboseString);
    }

    public static void sendSavedStartEvent() {
        String startContent = ShareDataAccessor.getInstance().getString("key_log_start_client_content");
        // An empty value means no event is waiting, since the key is cleared with an empty string
        // after a report.
        if (TextUtils.isEmpty(startContent)) {
            return;
        }
        LogEvent event = null;
        try {
            event = new Gson().fromJson(startContent, new TypeToken<LogEvent>() {
            }.getType());
        } catch (Exception e) {
        }
        // If the JSON could not be parsed, the method returns without clearing the key, so the
        // same string is read again on the next call.
        if (event == null) {
            return;
        }
        DeviceInfo.resetProductId();
        event.report();
        AccountLogger.logLoginUser();
        // The key is cleared only after reporting, so a stored event is reported once after a
        // successful parse.
        ShareDataAccessor.getInstance().put("key_log_start_client_content", "");
    }


    public static void reportAgooPush(Intent intent, String pushType) {
        if (intent == null) {
            return;
        }
        try {
            String body = intent.getStringExtra("body");
            // Any failure here is caught below and no event is sent, for example a body that is
            // not JSON or has no data object. Missing fields default to empty strings, and a
            // missing groupId defaults to 0, which is sent as "0".
            JSONObject object = new JSONObject(body);
            String pushId = object.optString("id");
            JSONObject data = object.optJSONObject("data");
            String title = data.optString("title");
            int groupId = data.optInt("groupId");
            String contentType = data.optString("contentType");
            String groupIdStr = String.valueOf(groupId);
            new LogEvent.EventBuilder("event")
                    .module("start")
                    .action("wakeup_client")
                    .type(pushType)
                    .contentType(contentType)
                    .pushId(pushId)
                    .itemName(title)
                    .itemId(groupIdStr)
                    .send();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportWakeup(String wakeupMode, String trigger, String startMode) {
        reportWakeupWithExtras(wakeupMode, trigger, startMode, null);
    }

    public static void reportWakeupWithExtras(String wakeupMode, String trigger, String startMode, String target) {
        LogEvent.EventBuilder builder = new LogEvent.EventBuilder("event")
                .module("start")
                .action("wakeup_client")
                .type(wakeupMode)
                .trigger(trigger);
        // startMode and target are set only when non-empty, so reportWakeup's null target adds no
        // item id.
        if (!TextUtils.isEmpty(startMode)) {
            builder.startMode(startMode);
        }
        if (!TextUtils.isEmpty(target)) {
            builder.itemId(target);
        }
        // Follows the same consent rule as start_client; saving here replaces any start event
        // already stored under the shared key.
        if (PrivacyManager.getInstance().isPrivacyAgreed()) {
            builder.send();
            AccountLogger.logLoginUser();
        } else {
            saveStartEvent(builder);
        }
    }

    public static boolean isLauncherIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        // getCategories returns null when the intent has no categories, which yields false.
        Set<String> categories = intent.getCategories();
        return categories != null && categories.contains(Intent.CATEGORY_LAUNCHER);
    }
}
