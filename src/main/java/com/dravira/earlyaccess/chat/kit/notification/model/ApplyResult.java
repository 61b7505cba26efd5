/*
 * Carries the outcome of an apply request as a Parcelable. Status 1 means success, and type 1 or 2
 * says whether the payload is a code or a mobile number. The data field holds that payload as a
 * JSON string. getApplyResult() parses data into ApplyResultData on first use and keeps the result
 * in a transient field. The parcel methods move only the raw fields, so a received copy parses
 * data again on its own.
 */
package com.dravira.earlyaccess.chat.kit.notification.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.dravira.earlyaccess.fragment.bean.GameDownloadBean;
import com.dravira.earlyaccess.fragment.bean.QuestionnaireInfo;
import com.dravira.earlyaccess.fragment.bean.WelfareInfo;

@Keep
public class ApplyResult implements Parcelable {

    public long id;

    public int type;

    public String data;

    public int status;

    public long betaPlanId;

    public transient ApplyResultData applyResultData;

    public ApplyResult() {}

    /**
     * Builds a result without any server data. On success it sets status 1 and writes a JSON
     * payload with fastjson, holding either a mobile value with type 2 or an activeCode with type
     * 1. On failure it leaves status 0, type 0 and data null.
     */
    public static ApplyResult fake(boolean success,boolean isMobile){
        ApplyResult applyResult = new ApplyResult();
        if(success){
            applyResult.status = 1;
            ApplyResultData applyResultData = new ApplyResultData();
            if(isMobile){
                applyResultData.mobile = "135****0000";
                applyResult.type = 2;
            }else{
                applyResultData.activeCode = "123456";
                applyResult.type = 1;

            }
            String json = JSON.toJSONString(applyResultData);
            applyResult.data = json;
        }else{
            applyResult.status = 0;
        }

        return applyResult;
    }

    @Keep
    public static class ApplyResultData{
        public String activeCode;

        public String mobile;

        public GameDownloadBean packageInfo;

        public QuestionnaireInfo questionnaireInfo;

        public WelfareInfo welfareInfo;

    }

    public ApplyResultData getApplyResult(){
        // Parses once with Gson and caches the result; if data is null, Gson returns null, so
        // nothing is cached and the parse runs again on every call.
        if(applyResultData == null) {
            applyResultData = new Gson().fromJson(data,ApplyResultData.class);
        }
        return applyResultData;
    }

    public boolean isCode(){
        return type == 1;
    }

    public boolean isMobile(){
        return type == 2;
    }

    public boolean isSuccess(){
        return status == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only id, type, data and status are written, and the constructor below must read them in
        // this same order; betaPlanId is not written, so it comes back as 0.
        dest.writeLong(this.id);
        dest.writeInt(this.type);
        dest.writeString(this.data);
        dest.writeInt(this.status);
    }

    protected ApplyResult(Parcel in) {
        this.id = in.readLong();
        this.type = in.readInt();
        this.data = in.readString();
        this.status = in.readInt();
    }

    public static final Parcelable.Creator<ApplyResult> CREATOR = new Parcelable.Creator<ApplyResult>() {
        @Override
        public ApplyResult createFromParcel(Parcel source) {
            return new ApplyResult(source);
        }

        @Override
        public ApplyResult[] newArray(int size) {
            return new ApplyResult[size];
        }
    };
}
