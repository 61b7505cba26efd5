/*
 * Represents a voice message, marked type 2 with flag Persist_And_Count, whose one field of its
 * own is the duration. The duration travels inside MessagePayload.content as a small JSON object
 * written by encode and read back by decode, each after the parent's handling, and it is also
 * carried in a Parcel after the parent's fields.
 */
package com.dravira.earlyaccess.chat.bean.message;

import android.os.Parcel;

import com.dravira.earlyaccess.chat.bean.message.core.MessageMeta;
import com.dravira.earlyaccess.chat.bean.message.core.MessagePayload;
import com.dravira.earlyaccess.chat.bean.message.core.PersistFlag;
import com.dravira.earlyaccess.module.videobox.util.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件名: SoundMessageContent
 * 包名:  com.dravira.earlyaccess.chat.bean.message
 * 描述: 语音消息
 */


@MessageMeta(type = 2, flag = PersistFlag.Persist_And_Count)
public class SoundMessageContent extends MediaMessageContent {
    private int duration;


    public SoundMessageContent() {
        this.mediaType = MessageContentMediaType.VOICE;
    }

    public SoundMessageContent(String localPath) {
        this.localPath = localPath;
        this.mediaType = MessageContentMediaType.VOICE;
        // Size and format are taken from the file at construction; duration stays 0 until
        // setDuration is called.
        this.size = FileUtils.getSizeOfPath(localPath);
        this.format = getFormatFromPath(localPath);
    }

    @Override
    public void decode(MessagePayload payload) {
        super.decode(payload);
        try {
            // A null content skips parsing and keeps the current duration; optInt yields 0 when
            // the key is missing, and malformed JSON is caught and printed without changing
            // duration.
            if (payload.content != null) {
                JSONObject json = new JSONObject(payload.content);
                this.duration = json.optInt("duration");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public MessagePayload encode() {
        MessagePayload payload = super.encode();
        payload.searchableContent = "[语音]";

        try {
            JSONObject json = new JSONObject();
            json.put("duration", duration);
            // Example: duration 7 gives content {"duration":7}, replacing whatever content the
            // parent's encode set.
            payload.content = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }

    @Override
    public String digest(Message message) {
        return "[语音]";
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Must stay the last write, matching the final read in the Parcel constructor.
        dest.writeInt(this.duration);
    }

    protected SoundMessageContent(Parcel in) {
        super(in);
        this.duration = in.readInt();
    }

    public static final Creator<SoundMessageContent> CREATOR = new Creator<SoundMessageContent>() {
        @Override
        public SoundMessageContent createFromParcel(Parcel source) {
            return new SoundMessageContent(source);
        }

        @Override
        public SoundMessageContent[] newArray(int size) {
            return new SoundMessageContent[size];
        }
    };
}
