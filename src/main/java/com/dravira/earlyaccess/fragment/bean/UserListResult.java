/*
 * Gson wrapper whose "result" key holds a list of chat-module UserInfo entries.
 */
package com.dravira.earlyaccess.fragment.bean;

import com.google.gson.annotations.SerializedName;
import com.dravira.earlyaccess.chat.bean.model.UserInfo;

import java.util.List;

public class UserListResult {

    @SerializedName("result")
    public List<UserInfo> result;
}
