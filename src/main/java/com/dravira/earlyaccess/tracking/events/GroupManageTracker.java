/*
 * Builds group management analytics events from a GroupInfo, whose stat form from
 * MessageStatHelper fills the target type, id and name. Two methods return uncommitted builders,
 * so callers can add a page and item before committing. One method logs a member-delete click
 * directly.
 */
package com.dravira.earlyaccess.tracking.events;

import com.dravira.earlyaccess.chat.bean.model.GroupInfo;
import com.dravira.earlyaccess.chat.bean.model.MessageTypeDef;
import com.dravira.earlyaccess.stat.report.LogEvent;
import com.dravira.earlyaccess.stat.message.MessageStatHelper;
import com.dravira.earlyaccess.stat.message.MessageStatHelper.ConversationStatInfo;

public class GroupManageTracker {
    
    /**
     * Converts the type to its decimal text, e.g. 3 becomes "3".
     */
    public static String groupTypeToString(@MessageTypeDef int type) {
        return type + "";
    }

    /**
     * Returns the builder with no page and no commit; nothing is sent until the caller commits it.
     */
    public static LogEvent.EventBuilder buildGroupManagePageview(GroupInfo groupInfo) {
        ConversationStatInfo groupStat = MessageStatHelper.groupToStat(groupInfo);
        return new LogEvent.EventBuilder("pageview")
                .module("group_manage")
                .targetId(groupStat.target)
                .targetName(groupStat.name)
                .targetType(groupStat.type);
    }

    /**
     * Same as the pageview builder but with the event kind "click"; the caller sets the page and
     * item and then commits.
     */
    public static LogEvent.EventBuilder buildGroupManageClick(GroupInfo groupInfo) {
        ConversationStatInfo groupStat = MessageStatHelper.groupToStat(groupInfo);
        return new LogEvent.EventBuilder("click")
                .module("group_manage")
                .targetId(groupStat.target)
                .targetName(groupStat.name)
                .targetType(groupStat.type);
    }

    /**
     * The state is "1" when isConfirm is true, else "0". The deleted member's id goes to extraInfo
     * as text, since the target fields describe the group.
     */
    public static void logGroupMemberDeleteClick(GroupInfo groupInfo, boolean isConfirm, int targetId) {
        ConversationStatInfo groupStat = MessageStatHelper.groupToStat(groupInfo);
        new LogEvent.EventBuilder("click")
                .module("group_manage")
                .page("member")
                .item("delete")
                .state(isConfirm ? "1":"0")
                .targetType(groupStat.type)
                .targetId(groupStat.target)
                .targetName(groupStat.name)
                .extraInfo(String.valueOf(targetId))
                .commit();
    }
}
