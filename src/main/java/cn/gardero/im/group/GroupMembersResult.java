package cn.gardero.im.group;

import androidx.annotation.Keep;

import java.util.List;

import cn.gardero.im.model.GroupMember;

/**
 * Data of the groupMember APIs: a page of members (members, hasNext, serverTime) or one member.
 */
@Keep
public class GroupMembersResult {
    public List<GroupMember> members;
    public GroupMember member;
    public boolean hasNext;
    public long serverTime;
}
