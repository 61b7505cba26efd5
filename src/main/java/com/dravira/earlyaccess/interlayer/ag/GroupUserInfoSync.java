/*
 * Keeps cached user profiles in line with member data carried by group server commands. register
 * adds a translator listener that logs every command type in RELEVANT_EVENTS and, for
 * MEMBER_SET_NICK, runs syncMembers and then passes the members to the conversation list view
 * model's nickname cache. syncMembers compares each member with the account's cached UserInfo; for
 * a changed member it updates either the signed-in user's own profile or that cached UserInfo and
 * collects the uid, reports non-zero game time, and finally asks the user service to request fresh
 * infos for all collected uids in one call.
 */
package com.dravira.earlyaccess.interlayer.ag;

import android.text.TextUtils;

import com.dravira.earlyaccess.chat.bean.model.GroupMember;
import com.dravira.earlyaccess.chat.bean.model.UserInfo;
import com.dravira.earlyaccess.chat.kit.conversationlist.ConversationListViewModel;
import com.dravira.earlyaccess.chat.kit.utils.StatsReporter;
import com.dravira.earlyaccess.chat.AppViewModelStore;
import com.dravira.earlyaccess.chat.ChatFacade;
import com.dravira.earlyaccess.interlayer.ag.im.UserServiceImpl;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.util.AppLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * 一些自定义消息会携带用户信息, update时同步到user sdk
 **/
public class GroupUserInfoSync {
    private static final String TAG = "USER_INFO_UPDATE";
    // 只监听群服务端相关命令
    public static final Set<String> RELEVANT_EVENTS = new HashSet<>();

    static {
        RELEVANT_EVENTS.add("GROUP_CREATE");
        RELEVANT_EVENTS.add("GROUP_BALL_ALL");
        RELEVANT_EVENTS.add("GROUP_DROP_BANING");
        RELEVANT_EVENTS.add("GROUP_SET_EXTENSIONS");
        RELEVANT_EVENTS.add("GROUP_REMOVE_EXTENSIONS");
        RELEVANT_EVENTS.add("MEMBER_BAN");
        RELEVANT_EVENTS.add("MEMBER_SET_NICK");
        RELEVANT_EVENTS.add("MEMBER_SET_ROLE");
        RELEVANT_EVENTS.add("MEMBER_SET_EXTENSIONS");
    }

    public static void register() {
        ChatFacade.getTranslator().addListener((type, groupId, members) -> {
            // This set gates only the logging; MEMBER_SET_NICK is in it too, but its handling
            // below is checked separately.
            if (RELEVANT_EVENTS.contains(type)) {
                AppLog.logNotice(TAG, String.format("%s, groupId:%s, members:%s", type, groupId, members));
            }
            if ("MEMBER_SET_NICK".equals(type)) {
                // 修改群成员昵称
                syncMembers(members);
                AppViewModelStore.getViewModel(ConversationListViewModel.class)
                        .cacheNicknames(members);
            }
        });
    }

    /**
     * Maps nickname to displayName and avatar to portrait, plus the two certified fields; these
     * are the same four fields hasChanged compares.
     */
    private static void copyMemberInfo(UserInfo userInfo, GroupMember member) {
        userInfo.displayName = member.nickname;
        userInfo.portrait = member.avatar;
        userInfo.certifiedIcon = member.certifiedIcon;
        userInfo.certifiedTitle = member.certifiedTitle;
    }

    private static void syncMembers(List<GroupMember> members) {
        if (members == null || members.isEmpty()) {
            return;
        }
        List<String> uids = new ArrayList<>();
        for (GroupMember member : members) {
            UserInfo userInfo = ChatFacade.getAccount().getUserInfo(member.memberId, false);
            // hasChanged is false when no cached UserInfo is returned, so a member unknown to the
            // account cache is neither updated nor requested.
            if (hasChanged(userInfo, member)) {
                uids.add(member.memberId);
                // For the signed-in user the app's own profile object is updated instead, and the
                // account's cached UserInfo is left as it was.
                if (UserInfoController.getUidString().equals(member.memberId)) {
                    UserInfoController.getInstance().getUserInfo().nickname = member.nickname;
                    UserInfoController.getInstance().getUserInfo().avatarUrl = member.avatar;
                    UserInfoController.getInstance().getUserInfo().certifiedIcon = member.certifiedIcon;
                    UserInfoController.getInstance().getUserInfo().certifiedTitle = member.certifiedTitle;
                } else {
                    copyMemberInfo(userInfo, member);
                }
            }
            // 同步群成员时同步游戏时长
            if (!TextUtils.isEmpty(member.gameTime) && !member.gameTime.startsWith("0.0")) {
                // Runs for every member whose game time is non-empty and does not start with
                // "0.0", whether or not the profile changed; for example "0.05" is skipped while
                // "1.5" is reported.
                StatsReporter.updateGameTime(member);
            }
        }
        // 信息有变化的群成员, 需要同步user sdk
        if (!uids.isEmpty()) {
            ((UserServiceImpl) ChatFacade.getAccount()).requestUserInfos(uids);
        }
    }

    /**
     * True only when both objects are non-null and at least one of the four compared fields
     * differs; Objects.equals treats two nulls as equal, so null on both sides counts as
     * unchanged.
     */
    private static boolean hasChanged(UserInfo src, GroupMember member) {
        return member != null
                && src != null && (!Objects.equals(src.displayName, member.nickname)
                || !Objects.equals(src.portrait, member.avatar)
                || !Objects.equals(src.certifiedIcon, member.certifiedIcon)
                || !Objects.equals(src.certifiedTitle, member.certifiedTitle));
    }
}
