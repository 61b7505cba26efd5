package com.dravira.earlyaccess.chat.bean.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dravira.earlyaccess.R;

/**
 * A member of a group as the app shows it, converted from the IM core's member
 * (ModelConverter.convertGroupMember).
 */
public class GroupMember implements Parcelable {

    /**
     * The role: ADMIN is the owner, BIZ_ADMIN a manager. value() is the IM server's role number,
     * the key of the group's rolePermits and UserInfo.type.
     */
    public enum GroupMemberType {
        USER(0),
        BIZ_ADMIN(1),
        ADMIN(2),
        SUPER_USER(3),
        SYSTEM_USER(4);

        private final int value;

        GroupMemberType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        public static GroupMemberType type(int value) {
            for (GroupMemberType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return USER;
        }
    }

    private static final int[] NORMAL_TITLE_RES = {R.drawable.bg_lv1, R.drawable.bg_lv2, R.drawable.bg_lv3,
            R.drawable.bg_lv4, R.drawable.bg_lv5, R.drawable.bg_lv6};

    public String groupId;
    public String memberId;
    public String alias;
    public GroupMemberType type = GroupMemberType.USER;
    public long updateDt;
    /**
     * End of the member's mute, in ms; 0 or past means not muted.
     */
    public long freeTime;
    public long createTime;
    public String nickname;
    public String avatar;
    public String certifiedIcon;
    public String certifiedTitle;
    public String normalTitleLevel;
    public String specialTitleLevel;
    public String customTitle;
    public String gameTime;
    public long specialTitleExpireTime;
    /**
     * Permission bit mask (ImPermit); -1 when the server sent none.
     */
    public long permission;

    public GroupMember() {
    }

    public static String buildKey(String memberId, String groupId) {
        return groupId + "_" + memberId;
    }

    public String buildKey() {
        return buildKey(memberId, groupId);
    }

    public boolean isSilent() {
        return freeTime > System.currentTimeMillis();
    }

    public static boolean isType(int type, GroupMemberType... types) {
        for (GroupMemberType t : types) {
            if (t.value() == type) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAdmin(GroupMember member) {
        return member != null && member.type == GroupMemberType.ADMIN;
    }

    public static boolean isAdmin(int type) {
        return type == GroupMemberType.ADMIN.value();
    }

    public static boolean isSuperUser(GroupMember member) {
        return member != null && member.type == GroupMemberType.SUPER_USER;
    }

    public static boolean isSystemUser(GroupMember member) {
        return member != null && member.type == GroupMemberType.SYSTEM_USER;
    }

    public static boolean isSystemUser(int type) {
        return type == GroupMemberType.SYSTEM_USER.value();
    }

    /**
     * The owner and the managers picked by the owner or the business.
     */
    public static boolean isManager(GroupMember member) {
        return member != null && isManager(member.type.value());
    }

    public static boolean isManager(int type) {
        return isType(type, GroupMemberType.ADMIN, GroupMemberType.BIZ_ADMIN);
    }

    /**
     * The owner always has every permission; a manager has those set in its mask.
     */
    public static boolean hasPermit(GroupInfo groupInfo, GroupMember member, ImPermit permit) {
        if (member == null) {
            return false;
        }
        if (isAdmin(member)) {
            return true;
        }
        if (member.type != GroupMemberType.BIZ_ADMIN) {
            return false;
        }
        long permission = member.permission;
        if (permission == -1 && groupInfo != null && groupInfo.rolePermits != null) {
            permission = groupInfo.rolePermits.optLong(String.valueOf(member.type.value()));
        }
        return permission != -1 && permit.hasPermit(permission);
    }

    /**
     * Drawable of the member's normal level title (levels 1 to 6), or 0 when there is none.
     */
    public static int getTitle(GroupMember member) {
        if (member == null || TextUtils.isEmpty(member.normalTitleLevel)) {
            return 0;
        }
        try {
            int level = Integer.parseInt(member.normalTitleLevel);
            return level >= 1 && level <= NORMAL_TITLE_RES.length ? NORMAL_TITLE_RES[level - 1] : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupId);
        dest.writeString(memberId);
        dest.writeString(alias);
        dest.writeInt(type == null ? -1 : type.ordinal());
        dest.writeLong(updateDt);
        dest.writeLong(freeTime);
        dest.writeLong(createTime);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeString(certifiedIcon);
        dest.writeString(certifiedTitle);
        dest.writeString(normalTitleLevel);
        dest.writeString(specialTitleLevel);
        dest.writeString(customTitle);
        dest.writeString(gameTime);
        dest.writeLong(specialTitleExpireTime);
        dest.writeLong(permission);
    }

    protected GroupMember(Parcel in) {
        groupId = in.readString();
        memberId = in.readString();
        alias = in.readString();
        int tmpType = in.readInt();
        type = tmpType == -1 ? null : GroupMemberType.values()[tmpType];
        updateDt = in.readLong();
        freeTime = in.readLong();
        createTime = in.readLong();
        nickname = in.readString();
        avatar = in.readString();
        certifiedIcon = in.readString();
        certifiedTitle = in.readString();
        normalTitleLevel = in.readString();
        specialTitleLevel = in.readString();
        customTitle = in.readString();
        gameTime = in.readString();
        specialTitleExpireTime = in.readLong();
        permission = in.readLong();
    }

    public static final Creator<GroupMember> CREATOR = new Creator<GroupMember>() {
        @Override
        public GroupMember createFromParcel(Parcel source) {
            return new GroupMember(source);
        }

        @Override
        public GroupMember[] newArray(int size) {
            return new GroupMember[size];
        }
    };
}
