package cn.gardero.im.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A member of a group: its uid, its nick in the group, its role (type), when it joined and until
 * when it is muted (freeTime), and the extensions set for it.
 */
@Keep
public class GroupMember {
    public long groupId;
    @JSONField(name = "appUid")
    public String memberId;
    @JSONField(name = "nick")
    public String alias;
    @JSONField(name = "role")
    public int type;
    @JSONField(name = "joinTime")
    public long createTime;
    public long updateDt;
    public long freeTime;
    public String extensions;
    public String userExtensions;

    @Override
    public String toString() {
        return "GroupMember{groupId=" + groupId + ", memberId=" + memberId + ", alias=" + alias + ", type=" + type + '}';
    }
}
