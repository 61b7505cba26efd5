package cn.gardero.im.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A notice of a group; stick is 1 while it is pinned. Parcelable: the newcomer announcement
 * dialog gets it in its arguments.
 */
@Keep
public class GroupAnnouncement implements Parcelable {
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

    public GroupAnnouncement() {
    }

    protected GroupAnnouncement(Parcel in) {
        noticeId = in.readString();
        groupId = in.readLong();
        author = in.readString();
        title = in.readString();
        text = in.readString();
        stick = in.readInt();
        updateDt = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(noticeId);
        dest.writeLong(groupId);
        dest.writeString(author);
        dest.writeString(title);
        dest.writeString(text);
        dest.writeInt(stick);
        dest.writeLong(updateDt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GroupAnnouncement> CREATOR = new Creator<GroupAnnouncement>() {
        @Override
        public GroupAnnouncement createFromParcel(Parcel in) {
            return new GroupAnnouncement(in);
        }

        @Override
        public GroupAnnouncement[] newArray(int size) {
            return new GroupAnnouncement[size];
        }
    };

    @Override
    public String toString() {
        return "GroupAnnouncement{noticeId=" + noticeId + ", groupId=" + groupId + ", title=" + title + '}';
    }
}
