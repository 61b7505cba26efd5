package cn.gardero.im.model;

import androidx.annotation.Keep;

/**
 * A notice of a group; stick is 1 while it is pinned.
 */
@Keep
public class GroupAnnouncement {
    public String noticeId;
    public long groupId;
    public String author;
    public String title;
    public String text;
    public int stick;
    public long updateDt;

    @Override
    public String toString() {
        return "GroupAnnouncement{noticeId=" + noticeId + ", groupId=" + groupId + ", title=" + title + '}';
    }
}
