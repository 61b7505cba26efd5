/*
 * Builds the "chatType|targetId" lookup key for conversations, messages and drafts, and parses
 * longs without throwing.
 */
package cn.gardero.im.core.entity;

import android.text.TextUtils;

/**
 * 数据对象键值工具
 */
public class EntityKeys {

    public static String buildKey(@ChatType int chatType, String targetId) {
        if (chatType == 0 || TextUtils.isEmpty(targetId)) {
            return "";
        }
        // Example: chat type 1 and target "abc" give "1|abc". Unlike the object overloads, this
        // one returns a fixed fallback for chat type 0 or an empty target.
        return String.format("%s|%s", chatType, targetId);
    }
    
    public static String buildKey(ConversationInfo value) {
        if (value == null) {
            return "";
        }
        return String.format("%s|%s", value.getChatType(), value.getTargetId());
    }

    public static String buildKey(MessageInfo value) {
        if (value == null) {
            return "";
        }
        return String.format("%s|%s", value.getChatType(), value.getTargetId());
    }

    public static String buildKey(DraftInfo value) {
        if (value == null) {
            return "";
        }
        return String.format("%s|%s", value.getChatType(), value.getTargetId());
    }

    public static long parseLongOrZero(String s) {
        // Any failure, including null or "12a", gives 0; "42" gives 42.
        try {
            return Long.parseLong(s);
        } catch (Throwable e) {
            return 0;
        }
    }
}
