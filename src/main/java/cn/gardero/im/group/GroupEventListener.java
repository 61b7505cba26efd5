package cn.gardero.im.group;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import cn.gardero.im.model.GroupAnnouncement;
import cn.gardero.im.model.GroupInfo;
import cn.gardero.im.model.GroupMember;
import im.kit.sdk.core.task.TaskExecutor;
import im.sdk.log.Logger;
import lib.im.base.sdk.packet.Command;
import lib.im.core.engine.command.CommandHandler;

/**
 * Reads the server's "cmd_group_info_update" commands ({eventType, operator, groupId, group,
 * members, notice}) and raises the matching event on the main executor. Member updates are first
 * written to the member cache on the background executor (a "MEMBER_REMOVE" event deletes them), so
 * the listeners that reload the members on the event read the change.
 */
class GroupEventListener implements CommandHandler {

    private final TaskExecutor mainExecutor;
    private final TaskExecutor backgroundExecutor;
    private volatile GroupMemberStore memberStore;

    GroupEventListener(TaskExecutor mainExecutor, TaskExecutor backgroundExecutor) {
        this.mainExecutor = mainExecutor;
        this.backgroundExecutor = backgroundExecutor;
    }

    void setMemberStore(GroupMemberStore memberStore) {
        this.memberStore = memberStore;
    }

    @Override
    public boolean handle(@NonNull Command command) {
        final JSONObject event = JSON.parseObject(command.getData());
        if (event == null) {
            return false;
        }
        final String source = event.getString("operator");
        final String eventType = event.getString("eventType");
        final long groupId = event.getLongValue("groupId");
        final GroupInfo group = event.getObject("group", GroupInfo.class);
        final List<GroupInfo> groups = group != null ? java.util.Collections.singletonList(group) : null;
        final List<GroupMember> members = event.getJSONArray("members") != null ? event.getJSONArray("members").toJavaList(GroupMember.class) : null;
        final GroupAnnouncement notice = event.getObject("notice", GroupAnnouncement.class);
        backgroundExecutor.execute(() -> {
            if (members != null) {
                saveMembers(eventType, groupId, members);
            }
            mainExecutor.execute(() -> {
                if (groups != null) {
                    onGroupInfoUpdate(source, eventType, groups);
                }
                if (members != null) {
                    onGroupMembersUpdate(source, eventType, groupId, members);
                }
                if (notice != null) {
                    onGroupAnnouncementUpdate(source, eventType, groupId, notice);
                }
            });
        });
        return false;
    }

    public void onGroupInfoUpdate(String source, String eventType, List<GroupInfo> groupInfo) {
        Logger.debug(GroupBizModule.TAG, "group info update %s by %s: %s", eventType, source, groupInfo);
    }

    public void onGroupMembersUpdate(String source, String eventType, long groupId, List<GroupMember> groupMembers) {
        Logger.debug(GroupBizModule.TAG, "group %s members %s by %s: %s", groupId, eventType, source, groupMembers);
    }

    private void saveMembers(String eventType, long groupId, List<GroupMember> groupMembers) {
        GroupMemberStore store = memberStore;
        if (store == null) {
            return;
        }
        if ("MEMBER_REMOVE".equals(eventType)) {
            List<String> ids = new java.util.ArrayList<>();
            for (GroupMember member : groupMembers) {
                ids.add(member.memberId);
            }
            store.deleteMembers(groupId, ids);
        } else {
            store.saveMembers(groupId, groupMembers, false);
        }
    }

    public void onGroupAnnouncementUpdate(String source, String eventType, long groupId, GroupAnnouncement groupAnnouncement) {
        Logger.debug(GroupBizModule.TAG, "group %s notice %s by %s: %s", groupId, eventType, source, groupAnnouncement);
    }
}
