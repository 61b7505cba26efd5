/*
 * Gson-mapped group record filled from the JSON keys named in each SerializedName. toJoinGroupInfo
 * copies it into a JoinGroupInfo and moves the fields of the optional nested extensions object up
 * to top-level fields.
 */
package com.dravira.earlyaccess.fragment.bean.group;

import com.google.gson.annotations.SerializedName;
import com.dravira.earlyaccess.chat.bean.model.MessageTypeDef;
import com.dravira.earlyaccess.fragment.bean.IconItem;
import com.dravira.earlyaccess.fragment.bean.JoinGroupInfo;

import java.util.List;

public class GroupDetail {

    @SerializedName("id")
    public long groupId;

    @SerializedName("gameId")
    public long gameId;
    /**
     * 群名
     */
    @SerializedName("name")
    public String groupName;

    /**
     * 群头像
     */
    @SerializedName("icon")
    public String groupIconUrl;

    /**
     * {@link MessageTypeDef}
     */
    @SerializedName("type")
    @MessageTypeDef
    public int type;

    /**
     * 群成员数
     */
    @SerializedName("memberCount")
    public int memberCount;

    /**
     * 群人数上限
     */
    @SerializedName("memberLimit")
    public int memberLimit;

    /**
     * 群主/管理员
     */
    @SerializedName("chiefs")
    public List<IconItem> chiefs;


    @SerializedName("extensions")
    public GroupExtensions extensions;


    /**
     * Builds a new JoinGroupInfo on each call, storing chiefs as managers and the extensions
     * description as content.
     */
    public JoinGroupInfo toJoinGroupInfo() {
        JoinGroupInfo info = new JoinGroupInfo();
        info.gameId = gameId;
        info.groupId = groupId;
        info.groupName = groupName;
        info.groupIconUrl = groupIconUrl;
        info.type = type;
        info.memberCount = memberCount;
        info.memberLimit = memberLimit;
        // Only the list reference is assigned, so the returned info and this object share one
        // list.
        info.managers = chiefs;
        // Without extensions, this method leaves coverImage, content and tags unassigned, so they
        // keep whatever JoinGroupInfo starts with.
        if (extensions != null) {
            info.coverImage = extensions.coverImage;
            info.content = extensions.description;
            info.tags = extensions.tags;
        }
        return info;
    }
}
