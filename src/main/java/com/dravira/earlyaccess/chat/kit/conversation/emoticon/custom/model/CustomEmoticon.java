/*
 * Holds one grid emoticon: either a real one or, from fakeAdd(), the add placeholder, which
 * differs only by itemType. auditState drives isAudit() and isPass(), and a non-empty packageId
 * makes isOffical() true. equals and hashCode compare every field, checked included.
 */
package com.dravira.earlyaccess.chat.kit.conversation.emoticon.custom.model;

import androidx.annotation.Keep;

import com.blankj.utilcode.util.StringUtils;
import com.dravira.earlyaccess.chat.bean.message.EmoticonMessageContent;
import com.dravira.earlyaccess.chat.kit.conversation.emoticon.custom.adapter.ItemTypes;

import java.util.Objects;

@Keep
public class CustomEmoticon {
    public int auditState;
    public int width;
    public int height;
    public String id;
    public String url;
    public String packageId;
    public String localPath;
    public String alt;
    /**
     * transient keeps checked out of Java serialization. It still counts in equals and hashCode,
     * so two emoticons that differ only in checked are not equal, and flipping it changes the
     * hash.
     */
    public transient boolean checked; // local only
    /**
     * Defaults to a real emoticon; fakeAdd() is the only place in this class that sets
     * ITEM_TYPE_ADD.
     */
    public int itemType = ItemTypes.ITEM_TYPE_CUSTOM;

    public static CustomEmoticon fakeAdd() {
        CustomEmoticon fakeAdd = new CustomEmoticon();
        fakeAdd.itemType = ItemTypes.ITEM_TYPE_ADD;
        return fakeAdd;
    }

    /**
     * Example: a message emoticon becomes an item with auditState 2, so isPass() is true and
     * isAudit() is false, while localPath stays null and checked stays false.
     */
    public static CustomEmoticon fromMsgContent(EmoticonMessageContent msgContent) {
        CustomEmoticon emoticon = new CustomEmoticon();
        emoticon.auditState = 2;
        emoticon.itemType = ItemTypes.ITEM_TYPE_CUSTOM;
        emoticon.width = msgContent.width;
        emoticon.height = msgContent.height;
        emoticon.id = msgContent.id;
        emoticon.url = msgContent.url;
        emoticon.alt = msgContent.alt;
        emoticon.packageId = msgContent.packageId;
        return emoticon;
    }

    public boolean isAdd() {
        return itemType == ItemTypes.ITEM_TYPE_ADD;
    }

    public boolean isAudit() {
        return auditState == 1;
    }

    public boolean isPass() {
        return auditState == 2;
    }

    public boolean isOffical() {
        return !StringUtils.isEmpty(packageId);
    }

    @Override
    public String toString() {
        return "CustomEmoticon{" +
                "auditState=" + auditState +
                ", width=" + width +
                ", height=" + height +
                ", id='" + id + '\'' +
                ", url='" + url + '\'' +
                ", packageId='" + packageId + '\'' +
                ", localPath='" + localPath + '\'' +
                ", alt='" + alt + '\'' +
                ", checked=" + checked +
                ", itemType=" + itemType +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // An exact class match rather than instanceof, so an instance of a subclass never equals a
        // plain CustomEmoticon.
        if (o == null || CustomEmoticon.class != o.getClass()) return false;
        CustomEmoticon that = (CustomEmoticon) o;
        return auditState == that.auditState &&
                width == that.width &&
                height == that.height &&
                checked == that.checked &&
                itemType == that.itemType &&
                Objects.equals(id, that.id) &&
                Objects.equals(url, that.url) &&
                Objects.equals(packageId, that.packageId) &&
                Objects.equals(localPath, that.localPath) &&
                Objects.equals(alt, that.alt);
    }

    @Override
    public int hashCode() {
        return Objects.hash(auditState, width, height, id, url, packageId, localPath, alt, checked, itemType);
    }
}
