/*
 * Keeps per-user marks for chat groups in SharedPreferences. There are four mark sets: groups
 * whose history was fetched, groups checked for invites, groups with a pending newcomer
 * announcement, and received welfare ids. Each group also has its own JSON config. The four sets
 * are mirrored in static in-memory sets, which ensureCacheLoaded fills from the current user's
 * preferences file and reloads after the user id changes. Every mark method loads the cache first,
 * changes the set, then writes a copy of the whole set back with apply(); group configs skip the
 * cache and go straight to the preferences.
 */
package com.dravira.earlyaccess.chat.kit.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Keep;

import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.interlayer.ag.GroupNotificationCenter;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.util.AppLog;
import com.dravira.earlyaccess.logging.rx.SimpleObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashSet;
import java.util.Set;

public class ConversationMarks {


    private static final String TAG = "MessageService_Mark";
    private static final String IM_CONFIG_PREFIX = "im-config";

    private static final String KEY_HISTORY_FETCH_GROUPS = "history_has_fetch_groups";
    private static final String KEY_CHECK_GROUP_FETCH_INVITE = "check_group_fetch_invite";

    private static final String KEY_NEWCOMER_ANNOUNCE = "newcomer_announce";

    private static final String KEY_WARFARE_RECEIVE = "warfare_receive";
    /**
     * Builds one key per group; for example, targetId "g1" gives "group_pref_config_g1".
     */
    private static final String GROUP_CONFIG_KEY_FORMAT = "group_pref_config_%s";

    /**
     * Static state shared by all callers and tied to cacheUserId; each load empties these sets and
     * refills them.
     */
    private static Set<String> historyFetchGroups = new HashSet<>();
    private static Set<String> invitedGroups = new HashSet<>();
    private static Set<String> newcomerGroups = new HashSet<>();
    private static Set<String> warfareReceivedIds = new HashSet<>();
    private static boolean cacheLoaded = false;
    private static String cacheUserId = "";

    public static void warmUp() {
    }

    /**
     * Loads the cache, then subscribes on the main thread. Only events where the current user left
     * a group clear that group's invite mark and config; its history and newcomer marks stay as
     * they are.
     */
    public static void observeJoinGroupEvents() {
        ensureCacheLoaded();
        GroupNotificationCenter.getInstance().joinEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver<GroupNotificationCenter.JoinGroupEvent>() {
            @Override
            public void onNext(GroupNotificationCenter.JoinGroupEvent joinGroupEvent) {
                if (!joinGroupEvent.isJoin && joinGroupEvent.isSelf) {
                    removeGroupHasInvite2(joinGroupEvent.groupId);
                    ConversationMarks.clearGroupConfig(joinGroupEvent.groupId);
                }
            }
        });
    }

    private static void ensureCacheLoaded() {
        // A different user id clears the loaded flag. For example, with cacheUserId "100" and a
        // current id of "200", loadCache rereads every set from im-config_200.
        if (!UserInfoController.getUidString().equals(cacheUserId)) {
            cacheLoaded = false;
        }
        loadCache();
    }

    private static void loadCache() {
        if (cacheLoaded) {
            return;
        }
        cacheUserId = UserInfoController.getUidString();
        // All four sets are read before the caches are cleared; a missing key yields null, which
        // leaves that set empty.
        Set<String> fetchGroups = getPrefs().getStringSet(KEY_HISTORY_FETCH_GROUPS, null);
        Set<String> inviteGroups = getPrefs().getStringSet(KEY_CHECK_GROUP_FETCH_INVITE, null);
        Set<String> newcomerAnno = getPrefs().getStringSet(KEY_NEWCOMER_ANNOUNCE, null);
        Set<String> warfareReceiveIds = getPrefs().getStringSet(KEY_WARFARE_RECEIVE, null);
        historyFetchGroups.clear();
        invitedGroups.clear();
        newcomerGroups.clear();
        warfareReceivedIds.clear();

        if (fetchGroups != null) {
            historyFetchGroups.addAll(fetchGroups);
        }
        if (inviteGroups != null) {
            invitedGroups.addAll(inviteGroups);
        }
        if (newcomerAnno != null) {
            newcomerGroups.addAll(newcomerAnno);
        }
        if (warfareReceiveIds != null) {
            warfareReceivedIds.addAll(warfareReceiveIds);
        }
        AppLog.logNotice(TAG, "init groupIds:" + fetchGroups);
        // Set last, after the sets are refilled, so a load that throws midway is tried again on
        // the next call.
        cacheLoaded = true;
    }

    public static void addHistoryHasFetch2(String targetId) {
        AppLog.logNotice(TAG, "addHistoryHasFetch(): targetId = [" + targetId + "]");
        ensureCacheLoaded();
        // Adding an id that is already present changes nothing, but the set is still written back.
        historyFetchGroups.add(targetId);
        // a copy, so the preferences never hold the mutable cache set itself
        getPrefs().edit().putStringSet(KEY_HISTORY_FETCH_GROUPS, new HashSet<>(historyFetchGroups)).apply();
    }

    public static void removeHistoryHasFetch(String targetId) {
        AppLog.logNotice(TAG, "removeHistoryHasFetch: " + targetId);
        ensureCacheLoaded();
        historyFetchGroups.remove(targetId);
        getPrefs().edit().putStringSet(KEY_HISTORY_FETCH_GROUPS, new HashSet<>(historyFetchGroups)).apply();
    }

    public static void addGroupHasInvite2(String targetId) {
        AppLog.logNotice(TAG, "addGroupHasInvite(): targetId = [" + targetId + "]");
        ensureCacheLoaded();
        invitedGroups.add(targetId);
        getPrefs().edit().putStringSet(KEY_CHECK_GROUP_FETCH_INVITE, new HashSet<>(invitedGroups)).apply();
    }

    public static void removeGroupHasInvite2(String targetId) {
        AppLog.logNotice(TAG, "removeGroupHasInvite(): targetId = [" + targetId + "]");
        ensureCacheLoaded();
        invitedGroups.remove(targetId);
        getPrefs().edit().putStringSet(KEY_CHECK_GROUP_FETCH_INVITE, new HashSet<>(invitedGroups)).apply();
    }

    /**
     * Returns true while the group is not yet marked, the inverse of stored membership;
     * addGroupHasInvite2 makes it return false.
     */
    public static boolean needLoadHistoryInvite2(String targetId) {
        ensureCacheLoaded();
        boolean needInvite = !invitedGroups.contains(targetId);
        AppLog.logNotice(TAG, "needLoadHistoryInvite(): targetId = [" + targetId + "], needInvite:" + needInvite);
        return needInvite;
    }

    public static void addNewcomer2(String groupId) {
        AppLog.logNotice(TAG, "addNewcomer(): targetId = [" + groupId + "]");
        ensureCacheLoaded();
        newcomerGroups.add(groupId);
        getPrefs().edit().putStringSet(KEY_NEWCOMER_ANNOUNCE, new HashSet<>(newcomerGroups)).apply();
    }

    /**
     * One-shot check: the first call after addNewcomer2 returns true and also removes and persists
     * the mark. Later calls return false until the group is added again.
     */
    public static boolean consumeNewcomer(String groupId) {
        ensureCacheLoaded();
        boolean res = newcomerGroups.contains(groupId);
        AppLog.logNotice(TAG, groupId + " hasNewcomer: " + res);
        if(res){
            newcomerGroups.remove(groupId);
            getPrefs().edit().putStringSet(KEY_NEWCOMER_ANNOUNCE, new HashSet<>(newcomerGroups)).apply();
        }
        return res;
    }

    public static boolean hasFetchedHistory(String targetId) {
        ensureCacheLoaded();
        boolean has = historyFetchGroups.contains(targetId);
        AppLog.logNotice(TAG, targetId + " hasFetch: " + has);

        return has;
    }

    public static void markWarfareReceived(String warfareId) {
        AppLog.logNotice(TAG, "Receive(): warfareId = [" + warfareId + "]");
        ensureCacheLoaded();
        warfareReceivedIds.add(warfareId);
        getPrefs().edit().putStringSet(KEY_WARFARE_RECEIVE, new HashSet<>(warfareReceivedIds)).apply();
    }

    public static boolean hasWarfareReceived(String warfareId) {
        ensureCacheLoaded();
        boolean has = warfareReceivedIds.contains(warfareId);
        AppLog.logNotice(TAG, warfareId + " Receive: " + has);

        return has;
    }

    private static String groupConfigKey(String targetId) {
        return String.format(GROUP_CONFIG_KEY_FORMAT, targetId);
    }

    /**
     * Writes an empty string instead of removing the key; getGroupConfig2 treats that as absent
     * and returns defaults.
     */
    public static void clearGroupConfig(String targetId) {
        AppLog.logDebug(TAG, "clearGroupConfig:" + targetId);
        getPrefs().edit().putString(groupConfigKey(targetId), "").apply();
    }

    public static GroupPrefConfig getGroupConfig2(String targetId) {
        // Reads straight from the current user's preferences, not from the mark cache.
        String value = getPrefs().getString(groupConfigKey(targetId), "");
        AppLog.logNotice(TAG, "getGroupConfig() called with: targetId = [" + targetId + "]");
        if (StringUtils.isEmpty(value)) {
            return new GroupPrefConfig();
        } else {
            // Gson uses GroupPrefConfig's no-argument constructor, so any field missing from the
            // stored JSON keeps its default.
            return new Gson().fromJson(value, GroupPrefConfig.class);
        }
    }

    public static void saveGroupConfig2(String targetId, GroupPrefConfig config) {
        AppLog.logNotice(TAG, "saveGroupConfig() called with: targetId = [" + targetId + "], config = [" + config + "]");
        // Replaces the whole stored config, so a field left at its default in config overwrites
        // the stored value.
        getPrefs().edit().putString(groupConfigKey(targetId), new Gson().toJson(config)).apply();
    }

    private static SharedPreferences getPrefs() {
        // The file name is rebuilt from the current user id on every call. After a user change,
        // reads and writes therefore move to that user's file, for example im-config_200.
        String prefix = IM_CONFIG_PREFIX + "_" + UserInfoController.getUidString();
        AppLog.logNotice(TAG, "getSp:" + prefix);
        return TalkApp.getContext().getSharedPreferences(prefix, Context.MODE_PRIVATE);
    }

    @Keep
    public static class GroupPrefConfig {
        /**
         * The defaults of -1 and true are what a group with no stored config reads back.
         */
        public long lastBubbleId = -1;

        public boolean isGroupActExpand = true;

        public long lastGroupMemberFullReloadTime = -1;


        @Override
        public String toString() {
            return "GroupPrefConfig{" +
                    "lastBubbleId=" + lastBubbleId +
                    ", isGroupActExpand=" + isGroupActExpand +
                    ", lastGroupMemberFullReloadTime=" + lastGroupMemberFullReloadTime +
                    '}';
        }
    }


}
