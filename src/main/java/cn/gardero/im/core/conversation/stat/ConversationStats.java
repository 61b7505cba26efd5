/*
 * Static helpers that report conversation statistics through BizLogBuilder, each building one
 * event with a fixed name and a few fields, then reporting it. One shared map, keyed by
 * EntityKeys.buildKey(chatType, targetId), holds the wall-clock time a visit started.
 * reportJoinVisitConversation stores that time, and reportQuitWatching reads and removes it to
 * report how long the conversation was watched. Every access to the map holds the class monitor.
 * The load-list timings instead subtract a caller-supplied start time from
 * SystemClock.uptimeMillis().
 */
package cn.gardero.im.core.conversation.stat;

import android.os.SystemClock;

import cn.gardero.im.common.stat.BizLogBuilder;
import cn.gardero.im.core.entity.ConversationInfo;
import cn.gardero.im.core.entity.ConversationList;
import cn.gardero.im.core.entity.EntityKeys;

import java.util.HashMap;

public class ConversationStats {

    /**
     * Value put under the "module" field of the join and quit visit events.
     */
    private static final String MODULE = "message";

    /**
     * 记录用户来访时间，主要用于记录用户来访时长
     */
    private static HashMap<String, Long> watchTimes = new HashMap<>();

    /**
     * 记录用户请求来访
     */
    public static void reportJoinVisitConversation(String module, ConversationInfo conversationInfo) {
        // Built the same way as in reportQuitWatching, so a join and the matching quit touch the
        // same map entry.
        String key = EntityKeys.buildKey(conversationInfo.getChatType(), conversationInfo.getTargetId());
        // 记录来访开始
        markWatchStart(key);
        // The event is reported only after the start time is stored.
        BizLogBuilder.stat("join_visit_conversation_success")
                .put("module", MODULE)
                .put("group_id", conversationInfo.getTargetId())
                .addMap(conversationInfo.buildStatMap())
                .report();
    }

    /**
     * Static synchronized, so it locks ConversationStats.class. That lock is reentrant, which lets
     * reportQuitWatching call this from inside its own synchronized block.
     */
    public synchronized static void removeWatchTime(String key) {
        watchTimes.remove(key);
    }

    public static void reportJoinWatching(String groupId) {
        BizLogBuilder.stat("join_watching")
                .put("group_id", groupId)
                .report();
    }

    /**
     * The code and message strings pass through as given; only the chat type is turned into a
     * string.
     */
    public static void reportQuitVisitFailure(int chatType, String targetId, String code, String message) {
        BizLogBuilder.stat("quit_visit_conversation_failure")
                .put("module", MODULE)
                .put("chat_type", String.valueOf(chatType))
                .put("target_id", targetId)
                .put("code", code)
                .put("message", message)
                .report();
    }

    /**
     * Unlike the failure event, this one also repeats targetId under "group_id".
     */
    public static void reportQuitVisitSuccess(int chatType, String targetId, String code, String message) {
        BizLogBuilder.stat("quit_visit_conversation_success")
                .put("module", MODULE)
                .put("chat_type", String.valueOf(chatType))
                .put("target_id", targetId)
                .put("group_id", targetId)
                .put("code", code)
                .put("message", message)
                .report();
    }

    /**
     * 记录来访开始
     */
    private synchronized static void markWatchStart(String key) {
        // A second join for the same key restarts the timer, and the earlier start time is lost.
        if (watchTimes.containsKey(key)) {
            watchTimes.remove(key);
        }
        // Uses wall-clock milliseconds, the same clock reportQuitWatching subtracts from.
        watchTimes.put(key, System.currentTimeMillis());
    }

    /**
     * 调用了加载会话下相关接口，注意和实际请求服务还是读取本地数据库没关系
     */
    public static void reportLoadConversationList(String funName, boolean isSync) {
        // k3 holds milliseconds since boot at the moment of the call, not a duration.
        BizLogBuilder.stat("load_conversation_list")
                .put("k1", funName)
                .put("k2", Boolean.toString(isSync))
                .put("k3", SystemClock.uptimeMillis() + "")
                .report();
    }

    /**
     * 加载会话下相关接口失败
     *
     * @param funName 函数名称
     * @param isSync  是否同步调用
     * @param code    返回错误码
     * @param message 返回错误消息
     */
    public static void reportLoadConversationListFailure(String funName, boolean isSync, int code, String message) {
        // Here code is put as an int, while the visit events take it as a string.
        BizLogBuilder.stat("load_conversation_list_fail")
                .put("k1", funName)
                .put("k2", Boolean.toString(isSync))
                .put("code", code)
                .put("message", message)
                .report();
    }

    /**
     * callStartTime must be a SystemClock.uptimeMillis() reading. For example, a start of 20000
     * and a current value of 20150 give cost_time "150". conversationResult must not be null,
     * because getListId() is called on it.
     */
    public static void reportLoadCacheConversationListSuccess(ConversationList conversationResult, String funName, boolean isSync, long callStartTime) {
        BizLogBuilder.stat("load_cache_conversation_list_success")
                .put("k1", funName)
                .put("k2", Boolean.toString(isSync))
                .put("k3", conversationResult.getListId())
                .put("cost_time", String.valueOf(SystemClock.uptimeMillis() - callStartTime))
                .report();
    }

    /**
     * Same clock rule as above: a callStartTime from another clock makes cost_time meaningless.
     */
    public static void reportLoadLocalConversationListSuccess(long callStartTime) {
        BizLogBuilder.stat("load_conversation_list_local_success")
                .put("cost_time", String.valueOf(SystemClock.uptimeMillis() - callStartTime))
                .report();
    }

    public static void reportUserChanged(String fromAppUid, String toAppUid) {
        BizLogBuilder.stat("user_changed")
                .put("k1", fromAppUid)
                .put("k2", toAppUid)
                .report();
    }

    /**
     * 上报退出监看群聊
     */
    public static void reportQuitWatching(String groupId, int chatType) {
        // Must match the key built in reportJoinVisitConversation, or the lookup finds no start
        // time.
        String key = EntityKeys.buildKey(chatType, groupId);
        long wTime;
        // The check, the read and the removal happen under one lock, so a concurrent
        // markWatchStart cannot slip in between them.
        synchronized (ConversationStats.class) {
            // 记录观看时长
            wTime = watchTimes.containsKey(key) ? System.currentTimeMillis() - watchTimes.get(key) : 0;
            // 移除观看时间
            removeWatchTime(key);
        }
        // k1 is the elapsed time in milliseconds. For example, a join at 1000 and a quit at 4500
        // report 3500; a quit with no recorded join reports 0.
        BizLogBuilder.stat("quit_watching")
                .put("group_id", groupId)
                .put("k1", wTime)
                .report();
    }

    /**
     * Mirrors reportJoinVisitConversation's success event, but takes the chat type and target id
     * as separate arguments instead of a ConversationInfo.
     */
    public static void reportJoinVisitFailure(int chatType, String targetId, String code, String message) {
        BizLogBuilder.stat("join_visit_conversation_failure")
                .put("module", MODULE)
                .put("chat_type", String.valueOf(chatType))
                .put("target_id", targetId)
                .put("group_id", targetId)
                .put("code", code)
                .put("message", message)
                .report();
    }

    /**
     * Shares its event name with reportQuitVisitSuccess, but takes chat_type and target_id from
     * the info's buildStatMap.
     */
    public static void reportQuitVisitConversation(ConversationInfo conversationInfo) {
        BizLogBuilder.stat("quit_visit_conversation_success")
                .put("module", MODULE)
                .put("group_id", conversationInfo.getTargetId())
                .addMap(conversationInfo.buildStatMap())
                .report();
    }

}
