/*
 * Draft for one conversation: chat type, target id, data type, data and a timestamp. fastjson
 * reads and writes it under the names in its JSONField annotations, and Parcels carry the fields
 * in one fixed order. @Keep stops code shrinking from removing the class. The identity pair works
 * like ConversationInfo's: setGroupId and setToAppUid set chat type and target id together. update
 * copies another draft's content but keeps this draft's chat type.
 */
package cn.gardero.im.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Arrays;

@Keep
public class DraftInfo implements Cloneable, Parcelable {

    /**
     * The JSON key stays "chatType" whatever the field is named in Java.
     */
    @JSONField(name = "chatType")
    @ChatType
    private int mChatType;
    @JSONField(name = "targetId")
    private String mTargetId;
    @JSONField(name = "dataType")
    private String mDataType;
    @JSONField(name = "data")
    private String mData;
    /**
     * Serialized to JSON as "createTime", though the getter and setter call it timestamp.
     */
    @JSONField(name = "createTime")
    private long mTimestamp;

    public DraftInfo() {
    }

    /**
     * The timestamp stays 0 until setTimestamp is called.
     */
    public DraftInfo(@ChatType int chatType, String targetId, String dataType, String data) {
        this.mChatType = chatType;
        this.mTargetId = targetId;
        this.mDataType = dataType;
        this.mData = data;
    }

    @Override
    public DraftInfo clone() {
        // Builds a new instance and copies all five fields; they are primitives and immutable
        // Strings, so the copy shares no mutable state.
        DraftInfo draftInfo = new DraftInfo();
        draftInfo.mChatType = this.mChatType;
        draftInfo.mTargetId = this.mTargetId;
        draftInfo.mData = this.mData;
        draftInfo.mDataType = this.mDataType;
        draftInfo.mTimestamp = this.mTimestamp;
        return draftInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor below.
        dest.writeInt(this.mChatType);
        dest.writeString(this.mTargetId);
        dest.writeString(this.mDataType);
        dest.writeString(this.mData);
        dest.writeLong(this.mTimestamp);
    }

    protected DraftInfo(Parcel in) {
        this.mChatType = in.readInt();
        this.mTargetId = in.readString();
        this.mDataType = in.readString();
        this.mData = in.readString();
        this.mTimestamp = in.readLong();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || DraftInfo.class != o.getClass()) return false;
        // Two drafts are equal when their chat type and all other fields match.
        DraftInfo that = (DraftInfo) o;
        // Arrays.asList boxes the long timestamp, so it is compared by value through Long.equals.
        return mChatType == that.mChatType
                && Arrays.asList(mTargetId, mDataType, mData, mTimestamp)
                .equals(Arrays.asList(that.mTargetId, that.mDataType, that.mData, that.mTimestamp));
    }

    public int getChatType() {
        return mChatType;
    }

    public String getData() {
        return mData;
    }

    public String getDataType() {
        return mDataType;
    }

    /**
     * Same rule as ConversationInfo.getGroupId: chat type 2 with a numeric target id, otherwise 0.
     */
    public long getGroupId() {
        long groupId = 0;
        try {
            if (mChatType == 2) {
                groupId = Long.parseLong(mTargetId);
            }
        } catch (Throwable e) {
            // ignore
        }
        return groupId;
    }

    public String getTargetId() {
        return mTargetId;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    /**
     * Returns null for chat type 2; for any other type it returns the target id.
     */
    public String getToAppUid() {
        if (mChatType == 2) {
            return null;
        }
        return mTargetId;
    }

    @Override
    public int hashCode() {
        // Leaves out the chat type, so drafts that differ only in chat type share a hash but are
        // still unequal.
        return Arrays.asList(mTargetId, mDataType, mData, mTimestamp).hashCode();
    }

    public void setData(String data) {
        this.mData = data;
    }

    public void setDataType(String dataType) {
        this.mDataType = dataType;
    }

    public void setGroupId(long groupId) {
        this.mChatType = 2;
        this.mTargetId = String.valueOf(groupId);
    }

    /**
     * Sets chat type and target id together, so the identity never holds one new part and one old
     * part.
     */
    public void setTargetId(@ChatType int chatType, String targetId) {
        this.mChatType = chatType;
        this.mTargetId = targetId;
    }

    public void setTimestamp(long timestamp) {
        this.mTimestamp = timestamp;
    }

    public void setToAppUid(String toAppUid) {
        this.mChatType = 1;
        this.mTargetId = toAppUid;
    }

    @Override
    public String toString() {
        return "DraftInfo{" +
                "mChatType=" + mChatType +
                ", mTargetId='" + mTargetId + '\'' +
                ", mDataType='" + mDataType + '\'' +
                ", mData='" + mData + '\'' +
                ", mTimestamp=" + mTimestamp +
                '}';
    }

    /**
     * A null argument is ignored. The chat type is not copied, so this draft keeps its own.
     */
    public void update(DraftInfo draftInfo) {
        if (draftInfo == null) {
            return;
        }
        this.mTargetId = draftInfo.mTargetId;
        this.mDataType = draftInfo.mDataType;
        this.mData = draftInfo.mData;
        this.mTimestamp = draftInfo.mTimestamp;
    }

    public static final Creator<DraftInfo> CREATOR = new Creator<DraftInfo>() {
        @Override
        public DraftInfo createFromParcel(Parcel source) {
            return new DraftInfo(source);
        }

        @Override
        public DraftInfo[] newArray(int size) {
            return new DraftInfo[size];
        }
    };
}
