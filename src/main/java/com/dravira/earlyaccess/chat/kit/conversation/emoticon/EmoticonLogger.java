/*
 * Counts how often each emoticon is sent and keeps those counts in per-user SharedPreferences, so
 * the most used ones can be listed. The constructor loads the saved counts into recentCounts.
 * recordUsage scans sent text, bumps the counts and writes the whole map back at once.
 * getRecentEmoticons reads the same map sorted by count. Counts are stored as one string of
 * key,count pairs joined by semicolons.
 */
package com.dravira.earlyaccess.chat.kit.conversation.emoticon;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.StringUtils;
import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.chat.kit.conversation.emoticon.internal.BibiEmoticon;
import com.dravira.earlyaccess.chat.kit.conversation.emoticon.internal.EmoticonLoader;
import com.dravira.earlyaccess.chat.kit.conversation.emoticon.internal.EmoticonSpanner;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.util.AppLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * 记录表情最近使用统计
 */
public class EmoticonLogger {

    public static final String TAG = "RecentEmoticon";
    /**
     * This is not final and is set to true, so every logDebug call formats and writes a notice.
     */
    private static boolean DEBUG = true;

    private static final String ITEM_SEPARATOR = ";";
    private static final String KEY_VALUE_SEPARATOR = ",";
    private static final String PREF_NAME = "emoticon_config";
    private static final String KEY_RECENTLY_USED = "KEY_RECENTLY_USED";

    private SharedPreferences preferences;
    /**
     * 使用Map存储，方便根据使用次数排序
     */
    private Map<String, Integer> recentCounts = new HashMap<>();

    public EmoticonLogger() {
        initPreferences();
    }

    private void initPreferences() {
        // The file name ends with the current user id, so each user gets separate counts. The id
        // is read once, when the logger is built.
        preferences = TalkApp.getContext().getSharedPreferences(PREF_NAME + "_" + UserInfoController.getUidString(), Context.MODE_PRIVATE);
        loadRecentEmoticons();
    }

    /**
     * 从持久化存储中加载最近使用次数
     */
    private void loadRecentEmoticons() {
        String content = preferences.getString(KEY_RECENTLY_USED, "");
        logDebug("loadRecentEmoticons:%s", content);
        if (StringUtils.isEmpty(content)) {
            return;
        }
        recentCounts.clear();
        try {
            // For example "a,3;b,5" becomes {a=3, b=5}. An item without a comma, or with a
            // non-numeric count, throws, and the catch blanks the stored string so the bad data is
            // not read again.
            String[] items = content.split(ITEM_SEPARATOR);
            for (String item : items) {
                String[] pair = item.split(KEY_VALUE_SEPARATOR);
                recentCounts.put(pair[0], Integer.parseInt(pair[1]));
            }
            logDebug("rebuild finish:%s", recentCounts);
        } catch (Exception e) {
            logDebug("loadRecentEmoticons:%s", e);
            preferences.edit().putString(KEY_RECENTLY_USED, "")
                    .apply();
        }
    }

    /**
     * 持久化统计结果
     */
    private void persist() {
        // Skipping an empty map keeps buildContent from deleting a character of an empty builder,
        // and leaves any stored string as it was.
        if (recentCounts.size() > 0) {
            preferences.edit().putString(KEY_RECENTLY_USED, buildContent()).apply();
        }
    }

    /**
     * 使用过程记录
     *
     * @param content 被发送的文本内容
     */
    public void recordUsage(CharSequence content) {
        Matcher matcher = EmoticonSpanner.getPattern().matcher(content);
        while (matcher.find()) {
            // Drops the first and last character of the match to get the key looked up in
            // EmoticonLoader. Matches with no known emoticon are not counted.
            String key = matcher.group().substring(1, matcher.group().length() - 1);
            BibiEmoticon emoticon = EmoticonLoader.getInstance().getEmoticon(key);
            if (emoticon != null) {
                Integer count = recentCounts.get(emoticon.key);
                if (count == null) {
                    recentCounts.put(emoticon.key, 1);
                } else {
                    recentCounts.put(emoticon.key, count + 1);
                }
            }
        }
        // 每次记录后立刻存储
        persist();
    }

    /**
     * 构建存储内容
     *
     * @return 用于持久化存储的内容
     */
    private String buildContent() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Integer> entry : recentCounts.entrySet()) {
            sb.append(entry.getKey());
            sb.append(KEY_VALUE_SEPARATOR);
            sb.append(entry.getValue());
            sb.append(ITEM_SEPARATOR);
        }
        // Removes the trailing semicolon added after the last pair. The caller ensures at least
        // one entry exists.
        sb.deleteCharAt(sb.length() - 1);
        logDebug("buildContent:%s", sb.toString());
        return sb.toString();
    }

    /**
     * 从统计中按使用次数降序排序后，返回最多count个表情.
     */
    public List<BibiEmoticon> getRecentEmoticons(int count) {
        List<Map.Entry<String, Integer>> list = new LinkedList<>(recentCounts.entrySet());

        // 排序
        Collections.sort(list, (o1, o2) -> o2.getValue().compareTo(o1.getValue()));
        // count caps the candidates before lookup, so keys with no emoticon shrink the result
        // instead of being replaced by the next ones, and a zero or negative count gives an empty
        // list. With counts {a=3, b=5, c=1} and count 2, the result is b then a.
        int maxCount = Math.min(list.size(), count);
        List<BibiEmoticon> emoticons = new ArrayList<>();
        for (int idx = 0; idx < maxCount; ++idx) {
            BibiEmoticon emoticon = EmoticonLoader.getInstance().getEmoticon(list.get(idx).getKey());
            if (emoticon != null) {
                emoticons.add(emoticon);
            }
        }
        logDebug("sortMap:%s", emoticons);
        return emoticons;
    }

    private void logDebug(String format, Object... args) {
        if (DEBUG) {
            AppLog.logNotice(TAG, String.format(format, args));
        }
    }
}
