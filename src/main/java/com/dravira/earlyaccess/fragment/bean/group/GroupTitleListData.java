package com.dravira.earlyaccess.fragment.bean.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Member titles of a group, one per level, of one type (1: normal level titles, 2: special titles).
 */
public class GroupTitleListData {

    @SerializedName("titles")
    public List<GroupTitle> titles;

    public List<GroupTitle> getList() {
        return titles;
    }

    public static class GroupTitle implements Parcelable {
        @SerializedName("id")
        private long id;
        @SerializedName("type")
        private int type;
        @SerializedName("level")
        private int level;
        @SerializedName("title")
        private String title;

        public GroupTitle() {
        }

        protected GroupTitle(Parcel in) {
            id = in.readLong();
            type = in.readInt();
            level = in.readInt();
            title = in.readString();
        }

        public long getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public int getLevel() {
            return level;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeInt(type);
            dest.writeInt(level);
            dest.writeString(title);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<GroupTitle> CREATOR = new Creator<GroupTitle>() {
            @Override
            public GroupTitle createFromParcel(Parcel in) {
                return new GroupTitle(in);
            }

            @Override
            public GroupTitle[] newArray(int size) {
                return new GroupTitle[size];
            }
        };
    }
}
