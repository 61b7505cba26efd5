package cn.gardero.im.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A notice of a group; stick is 1 while it is pinned.
 */
@Keep
public class GroupAnnouncement {
    public String noticeId;
    public long groupId;
    @JSONField(name = "appUid")
    public String author;
    public String title;
    @JSONField(name = "content")
    public String text;
    public int stick;
    @JSONField(name = "modifyTime")
    public long updateDt;

    @Override
    public String toString() {
        return "GroupAnnouncement{noticeId=" + noticeId + ", groupId=" + groupId + ", title=" + title + '}';
    }
}
