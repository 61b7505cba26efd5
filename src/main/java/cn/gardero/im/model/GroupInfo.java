package cn.gardero.im.model;

import androidx.annotation.Keep;

/**
 * A group as the IM server describes it (cs/app/group.*): target is the group id.
 */
@Keep
public class GroupInfo {
    public String target;
    public String name;
    public String portrait;
    public String owner;
    public int type;
    public int memberCount;
    /** 1 when everyone but the managers is muted. */
    public int mute;
    public String extra;
    public long updateDt;

    @Override
    public String toString() {
        return "GroupInfo{target=" + target + ", name=" + name + ", memberCount=" + memberCount + '}';
    }
}
