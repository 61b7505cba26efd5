package cn.gardero.im.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A group as the IM server describes it (cs/app/group.*), under the server's JSON names.
 */
@Keep
public class GroupInfo {
    @JSONField(name = "groupId")
    public String target;
    @JSONField(name = "title")
    public String name;
    @JSONField(name = "icon")
    public String portrait;
    @JSONField(name = "ownerAppUid")
    public String owner;
    public int type;
    public int memberCount;
    /** 1 when everyone but the managers is muted. */
    @JSONField(name = "banAll")
    public int mute;
    @JSONField(name = "extensions")
    public String extra;
    public long updateDt;

    @Override
    public String toString() {
        return "GroupInfo{target=" + target + ", name=" + name + ", memberCount=" + memberCount + '}';
    }
}
