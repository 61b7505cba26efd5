/*
 * Carries an emoticon package's icon, numeric id and title, and lets them pass between Android
 * components as a Parcelable.
 */
package com.dravira.earlyaccess.chat.kit.conversation.emoticon.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class EmoticonPkgInfo implements Parcelable {
    public String icon;

    public int id;

    public String title;

    public EmoticonPkgInfo() {

    }

    @Override
    public String toString() {
        // The id field is printed under the label packageId.
        return "EmoticonPkgInfo{" +
                "icon='" + icon + '\'' +
                ", packageId=" + id +
                ", title='" + title + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.icon);
        dest.writeInt(this.id);
        dest.writeString(this.title);
    }

    protected EmoticonPkgInfo(Parcel in) {
        this.icon = in.readString();
        this.id = in.readInt();
        this.title = in.readString();
    }

    /**
     * CREATOR is the static field Android looks up to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<EmoticonPkgInfo> CREATOR = new Parcelable.Creator<EmoticonPkgInfo>() {
        @Override
        public EmoticonPkgInfo createFromParcel(Parcel source) {
            return new EmoticonPkgInfo(source);
        }

        @Override
        public EmoticonPkgInfo[] newArray(int size) {
            return new EmoticonPkgInfo[size];
        }
    };
}
