/*
 * Notification content for game beta invitations, registered under type 1004 (betaTaskType)
 * through MessageMeta. Besides identifiers, timing and display fields, it offers checks that
 * classify an invite by item type, msgType, join mode, time window and plan id. isStart and isEnd
 * read the device clock at each call, so their answers change over time. writeToParcel and the
 * Parcel constructor share one field order and must change together. equals and hashCode cover the
 * same thirteen fields and leave out betaId, gameId and every inherited field.
 */
package com.dravira.earlyaccess.chat.bean.message.gamemsg;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dravira.earlyaccess.chat.bean.message.CustomNotificationContent;
import com.dravira.earlyaccess.chat.bean.message.core.MessageItemTypes;
import com.dravira.earlyaccess.chat.bean.message.core.MessagePayload;
import com.dravira.earlyaccess.chat.bean.message.core.MessageMeta;

import java.util.Objects;

/**
 * 游戏内测邀请
 */
@MessageMeta(type = 1004)
public class GameBetaTaskMessageContent extends CustomNotificationContent {

    public long betaId;
    public long gameId;

    /**
     * see {@link com.dravira.earlyaccess.chat.bean.message.core.MessageItemTypes}
     */
    public int itemType;

    @Deprecated
    public int joinMode;//投递类型 1为全员邀请 2限额测试
    @Deprecated
    public int verifyType;//是否需要验证
    public long beginTime;//开始时间
    @Deprecated
    public long endTime;//结束时间
    @Deprecated
    public String type;//内测安装包类型
    @Deprecated
    public String description;//邀请简介
    @Deprecated
    public int userLimit;
    @Deprecated
    public long planId;//预约注册 id 为 0 则非预约注册
    public long groupId;//群组id
    public String coverImage;
    public String url;//网页地址
    @Deprecated
    public long taskId;

    /**
     * getItemType returns the itemType field, so this is true only when itemType equals
     * apkUploadType (1005). fake sets betaTaskType, which gives false.
     */
    public boolean isApkUpload(){
        return getItemType() == MessageItemTypes.apkUploadType;
    }

    /**
     * A null or empty msgType marks the old format. fake sets msgType to "GameMsgType", so a faked
     * invite is not old.
     */
    public boolean isOldType(){
        return TextUtils.isEmpty(msgType);
    }

    /**
     * True only when joinMode is exactly 2. A value of 1 or any other value gives false.
     */
    public boolean isLimitTest(){
        return joinMode == 2;
    }

    /**
     * Compares beginTime, in epoch milliseconds, with the current time. A beginTime of 0 therefore
     * counts as started. A faked invite begins 1,200,000 ms ahead, so this stays false for 20
     * minutes.
     */
    public boolean isStart(){
        return System.currentTimeMillis() >= beginTime;
    }

    /**
     * An endTime of 0 or less means no end, so this returns false. Otherwise it turns true once
     * the clock reaches endTime.
     */
    public boolean isEnd(){
        return endTime > 0 && System.currentTimeMillis() >= endTime;
    }

    /**
     * Only a positive planId counts. A negative id is treated the same as 0.
     */
    public boolean isBetaPlan(){
        return planId > 0;
    }

    public GameBetaTaskMessageContent() {
    }

    /**
     * Builds a sample invite that starts 20 minutes (1,200,000 ms) from now. It uses the current
     * time as planId, so isBetaPlan is true, and sets msgType, so isOldType is false.
     */
    public static GameBetaTaskMessageContent fake(){
        GameBetaTaskMessageContent gameNewsMessageContent = new GameBetaTaskMessageContent();
        gameNewsMessageContent.beginTime = System.currentTimeMillis() + 1200000;
        gameNewsMessageContent.gameId = 9;
        gameNewsMessageContent.planId = System.currentTimeMillis();
        gameNewsMessageContent.subject = "内测邀请";
        gameNewsMessageContent.title = "内测邀请";
        gameNewsMessageContent.mainText = "测试内测邀请";
        gameNewsMessageContent.displayMode = 2;
        gameNewsMessageContent.itemType = MessageItemTypes.betaTaskType;
        gameNewsMessageContent.msgType = "GameMsgType";
        return gameNewsMessageContent;
    }
    @Override
    public MessagePayload encode() {
        return null;
    }

    @Override
    public void decode(MessagePayload pl) {

    }

    /**
     * Prints the fields that equals compares. It leaves out betaId, gameId and every inherited
     * field.
     */
    @Override
    public String toString() {
        return "GameBetaTaskMessageContent{" +
                "itemType=" + itemType +
                ", joinMode=" + joinMode +
                ", verifyType=" + verifyType +
                ", beginTime=" + beginTime +
                ", endTime=" + endTime +
                ", type='" + type + '\'' +
                ", description='" + description + '\'' +
                ", userLimit=" + userLimit +
                ", planId=" + planId +
                ", groupId=" + groupId +
                ", coverImage='" + coverImage + '\'' +
                ", url='" + url + '\'' +
                ", welfareId=" + taskId +
                '}';
    }

    /**
     * Requires exactly the same class, so an instance of a subclass never equals a base instance.
     * Strings are compared null-safely through Objects.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || GameBetaTaskMessageContent.class != o.getClass()) return false;
        GameBetaTaskMessageContent that = (GameBetaTaskMessageContent) o;
        return itemType == that.itemType && joinMode == that.joinMode && verifyType == that.verifyType && beginTime == that.beginTime && endTime == that.endTime && userLimit == that.userLimit && planId == that.planId && groupId == that.groupId && taskId == that.taskId && Objects.equals(type, that.type) && Objects.equals(description, that.description) && Objects.equals(coverImage, that.coverImage) && Objects.equals(url, that.url);
    }

    /**
     * Hashes the same thirteen fields that equals compares, so equal objects always produce equal
     * hashes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(itemType, joinMode, verifyType, beginTime, endTime, type, description, userLimit, planId, groupId, coverImage, url, taskId);
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * Returning 0 declares no file descriptors or other special objects in the parceled data.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * After the superclass fields, the order is three ints, two longs, two strings, an int, two
     * longs, two strings and three longs. The Parcel constructor must mirror it exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // super must write first because the Parcel constructor calls super(in) before reading
        // anything declared here.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.itemType);
        dest.writeInt(this.joinMode);
        dest.writeInt(this.verifyType);
        dest.writeLong(this.beginTime);
        dest.writeLong(this.endTime);
        dest.writeString(this.type);
        dest.writeString(this.description);
        dest.writeInt(this.userLimit);
        dest.writeLong(this.planId);
        dest.writeLong(this.groupId);
        dest.writeString(this.coverImage);
        dest.writeString(this.url);
        dest.writeLong(this.taskId);
        dest.writeLong(this.betaId);
        dest.writeLong(this.gameId);
    }


    /**
     * Android rebuilds invites through the protected constructor below. newArray returns an array
     * of the given size with every slot null.
     */
    public static final Parcelable.Creator<GameBetaTaskMessageContent> CREATOR = new Parcelable.Creator<GameBetaTaskMessageContent>() {
        @Override
        public GameBetaTaskMessageContent createFromParcel(Parcel source) {
            return new GameBetaTaskMessageContent(source);
        }

        @Override
        public GameBetaTaskMessageContent[] newArray(int size) {
            return new GameBetaTaskMessageContent[size];
        }
    };

    /**
     * Each read matches writeToParcel one for one in type and position. Swapping a readInt for a
     * readLong would misalign every later field.
     */
    protected GameBetaTaskMessageContent(Parcel in) {
        super(in);
        this.itemType = in.readInt();
        this.joinMode = in.readInt();
        this.verifyType = in.readInt();
        this.beginTime = in.readLong();
        this.endTime = in.readLong();
        this.type = in.readString();
        this.description = in.readString();
        this.userLimit = in.readInt();
        this.planId = in.readLong();
        this.groupId = in.readLong();
        this.coverImage = in.readString();
        this.url = in.readString();
        this.taskId = in.readLong();
        this.betaId = in.readLong();
        this.gameId = in.readLong();
    }
}
