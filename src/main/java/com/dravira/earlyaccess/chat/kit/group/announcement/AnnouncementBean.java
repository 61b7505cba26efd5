/*
 * Serializable holder for one group announcement, built from a GroupAnnouncement plus the author's
 * GroupMember record, with Gson names for its JSON form.
 */
package com.dravira.earlyaccess.chat.kit.group.announcement;

import android.text.TextUtils;

import cn.gardero.im.model.GroupAnnouncement;

import com.google.gson.annotations.SerializedName;
import com.dravira.earlyaccess.chat.bean.model.GroupMember;

import java.io.Serializable;

public class AnnouncementBean implements Serializable {

    /**
     * Fixed version id for Java serialization, which carries the bean as an intent extra to the
     * detail screen.
     */
    private static final long serialVersionUID = -1955708711208470992L;

    @SerializedName("title")
    public String title = "标题";

    @SerializedName("groupId")
    public long groupId;

    @SerializedName("announcementId")
    public String announcementId;

    @SerializedName("author")
    public String author;

    public String authorName;

    @SerializedName("text")
    public String text;

    @SerializedName("updateDt")
    public long updateDt;

    @SerializedName("avatarUrl")
    public String avatarUrl;

    @SerializedName("stick")
    public int stick;

    public AnnouncementBean(GroupAnnouncement livekitAnnouncement, GroupMember member) {
        this.groupId = livekitAnnouncement.groupId;
        this.announcementId = livekitAnnouncement.noticeId;

        this.author = livekitAnnouncement.author;
        // Without a member record, the author id itself is shown as the name.
        this.authorName = author;
        if (member != null) {
            // A non-empty group alias wins over the nickname.
            this.authorName = !TextUtils.isEmpty(member.alias) ? member.alias : member.nickname;
        }
        this.text = livekitAnnouncement.text;
        this.updateDt = livekitAnnouncement.updateDt;
        this.title = livekitAnnouncement.title;
        if (member != null) {
            // avatarUrl stays null without a member, and the views then show the placeholder
            // avatar.
            this.avatarUrl = member.avatar;
        }
        this.stick = livekitAnnouncement.stick;
    }
}
