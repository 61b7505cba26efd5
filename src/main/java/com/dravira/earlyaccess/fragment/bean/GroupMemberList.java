/*
 * Wraps a member list under "members"; fastjson and Gson annotations both map that key, so either
 * parser fills it.
 */
package com.dravira.earlyaccess.fragment.bean;

import cn.gardero.im.model.GroupMember;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupMemberList {

    @JSONField(name = "members")
    @SerializedName("members")
    public List<GroupMember> members;
}
