/*
 * Plain data holder for one grab result: a code string, a start and end time, game and welfare
 * ids, and a type, all filled in through setters or rebuilt from an Android Parcel. writeToParcel
 * and the Parcel constructor must handle the fields in the same order so that an instance can be
 * passed between components, and CREATOR is the hook Android uses to rebuild it.
 */
package com.dravira.earlyaccess.fragment.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GrabWareResult implements Parcelable {

    private String code;
    private int endTime;
    private int gameId;
    private int startTime;
    private int type;
    private int welfareId;

    public GrabWareResult() {

    }
    public String getCode() {
        return code;
    }

    public int getEndTime() {
        return endTime;
    }

    public int getGameId() {
        return gameId;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getType() {
        return type;
    }

    public int getWelfareId() {
        return welfareId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWelfareId(int welfareId) {
        this.welfareId = welfareId;
    }

    @Override
    public String toString() {
        return "GrabWareResult{" +
                "code='" + code + '\'' +
                ", endTime=" + endTime +
                ", gameId=" + gameId +
                ", startTime=" + startTime +
                ", type=" + type +
                ", welfareId=" + welfareId +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeInt(this.endTime);
        dest.writeInt(this.gameId);
        dest.writeInt(this.startTime);
        dest.writeInt(this.type);
        dest.writeInt(this.welfareId);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them, so a null code comes back as
     * null.
     */
    protected GrabWareResult(Parcel in) {
        this.code = in.readString();
        this.endTime = in.readInt();
        this.gameId = in.readInt();
        this.startTime = in.readInt();
        this.type = in.readInt();
        this.welfareId = in.readInt();
    }

    /**
     * Android needs this static CREATOR field to rebuild instances and arrays when unparcelling.
     */
    public static final Parcelable.Creator<GrabWareResult> CREATOR = new Parcelable.Creator<GrabWareResult>() {
        @Override
        public GrabWareResult createFromParcel(Parcel source) {
            return new GrabWareResult(source);
        }

        @Override
        public GrabWareResult[] newArray(int size) {
            return new GrabWareResult[size];
        }
    };
}
