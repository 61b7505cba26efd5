package com.dravira.earlyaccess.chat.kit.utils;

import androidx.core.util.Consumer;
import androidx.lifecycle.LifecycleOwner;

import com.dravira.earlyaccess.chat.ChatFacade;
import com.dravira.earlyaccess.chat.bean.model.GroupInfo;
import com.dravira.earlyaccess.chat.bean.model.GroupMember;
import com.dravira.earlyaccess.chat.bean.model.UserInfo;
import com.dravira.earlyaccess.chat.kit.group.GroupViewModel;
import com.dravira.earlyaccess.chat.kit.group.announcement.AnnouncementBean;

import java.util.List;

/**
 * How group members show: in an anonymous group the owner is "匿名", with no portrait (the
 * default avatar shows) and no certification.
 */
public class GroupMemberUtils {
    public static final String ANONYMOUS_NAME = "匿名";

    private static boolean isHidden(boolean anonymousGroup, boolean isAdmin) {
        return anonymousGroup && isAdmin;
    }

    public static void fillMemberFlags(UserInfo userInfo, boolean anonymousGroup, boolean isAdmin) {
        if (userInfo == null || !isHidden(anonymousGroup, isAdmin)) {
            return;
        }
        userInfo.displayName = ANONYMOUS_NAME;
        userInfo.portrait = null;
        userInfo.certifiedIcon = null;
        userInfo.certifiedTitle = null;
    }

    /**
     * As fillMemberFlags, with the group's anonymity read from the cached group info.
     */
    public static void fillMemberFlagsByGroup(UserInfo userInfo, String groupId, boolean isAdmin) {
        fillMemberFlags(userInfo, isAnonymousGroup(groupId), isAdmin);
    }

    public static void applyFlags(AnnouncementBean bean, boolean anonymousGroup, boolean isAdmin) {
        if (bean == null || !isHidden(anonymousGroup, isAdmin)) {
            return;
        }
        bean.authorName = ANONYMOUS_NAME;
        bean.avatarUrl = null;
    }

    /**
     * Hides the owner among the authors of a group's announcements, by the cached members.
     */
    public static void prepareAnnouncements(long groupId, List<AnnouncementBean> beans) {
        if (beans == null || !isAnonymousGroup(String.valueOf(groupId))) {
            return;
        }
        for (AnnouncementBean bean : beans) {
            GroupMember author = ChatFacade.getTranslator().getGroupMember(String.valueOf(groupId), bean.author);
            applyFlags(bean, true, GroupMember.isAdmin(author));
        }
    }

    /**
     * The name an announcement author shows under: "匿名" in an anonymous group.
     */
    public static String getDisplayName(GroupInfo groupInfo, String name) {
        return groupInfo != null && groupInfo.anonymous ? ANONYMOUS_NAME : name;
    }

    /**
     * Hands the sender's portrait to the callback once the group is known: nothing ("") for the
     * owner of an anonymous group.
     */
    public static void loadMemberPortrait(GroupViewModel viewModel, LifecycleOwner owner, String groupId, String memberId,
                                          String portrait, Consumer<String> callback) {
        viewModel.getGroupInfo(groupId, false).observe(owner, groupResult -> {
            if (!groupResult.isSuccess() || groupResult.getData() == null || !groupResult.getData().anonymous) {
                callback.accept(portrait);
                return;
            }
            viewModel.getGroupMember(groupId, memberId).observe(owner, memberResult ->
                    callback.accept(GroupMember.isAdmin(memberResult.getData()) ? "" : portrait));
        });
    }

    private static boolean isAnonymousGroup(String groupId) {
        try {
            GroupInfo info = ChatFacade.getTranslator().getGroupInfo(Long.parseLong(groupId));
            return info != null && info.anonymous;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
