/*
 * Common game notification message registered under gameMsgCommonType. Instances come from
 * buildFromFetchMsg, which turns a ShareOpsItem into a share message, from fake, or from a Parcel.
 * digest builds the preview text and labels share messages differently from other messages.
 * itemType, gameId, betaId and taskId are appended after the superclass's parceled fields.
 */
package com.dravira.earlyaccess.chat.bean.message.gamemsg;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.dravira.earlyaccess.chat.bean.message.CustomMessageContent;
import com.dravira.earlyaccess.chat.bean.message.CustomNotificationContent;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.MessageContent;
import com.dravira.earlyaccess.chat.bean.message.core.MessageItemTypes;
import com.dravira.earlyaccess.chat.bean.message.core.MessagePayload;
import com.dravira.earlyaccess.chat.bean.message.core.MessageMeta;
import com.dravira.earlyaccess.chat.bean.model.CommonJumpLink;
import com.dravira.earlyaccess.chat.bean.model.ImMsgAppInfo;
import com.dravira.earlyaccess.detail.model.ShareOpsItem;

/**
 * 游戏通用消息
 */
@MessageMeta(type = MessageItemTypes.gameMsgCommonType)
public class GameMsgCommonContent extends CustomNotificationContent implements Parcelable {
    /**
     * buildFromFetchMsg stores this value in msgType, and digest looks for it to choose the share
     * label.
     */
    public static final String SHARE_GAME_MESSAGE_TYPE = "SHARE_GAME_MESSAGE";
    public int itemType;
    public long taskId;
    public long betaId;

    public GameMsgCommonContent() {
    }

    /**
     * Copies the subject, main text and icon URL from the item and marks the message as a share.
     * The fresh jump link is filled only when the item's link is non-null with linkType 1.
     * Otherwise it stays a new CommonJumpLink with nothing set. A null opsItem throws
     * NullPointerException.
     */
    public static GameMsgCommonContent buildFromFetchMsg(ShareOpsItem opsItem){
        GameMsgCommonContent gameMsgCommonContent = new GameMsgCommonContent();
        gameMsgCommonContent.subject = opsItem.subject;
        gameMsgCommonContent.mainText = opsItem.mainText;
        gameMsgCommonContent.icon = opsItem.iconUrl;
        gameMsgCommonContent.jumpLink = new CommonJumpLink();
        gameMsgCommonContent.msgType = SHARE_GAME_MESSAGE_TYPE;
        gameMsgCommonContent.itemType = MessageItemTypes.gameMsgCommonType;
        if(opsItem.jumpLink != null) {
            if (opsItem.jumpLink.linkType == 1) {
                gameMsgCommonContent.jumpLink.linkType = 1;
                gameMsgCommonContent.jumpLink.linkUrl = opsItem.jumpLink.linkUrl;
                gameMsgCommonContent.jumpLink.name = opsItem.jumpLink.name;
            }
        }
        return gameMsgCommonContent;
    }

    /**
     * Builds the same base sample as GameBetaMsgCommonContent.fake. Here type 228 also rewrites
     * the subject and text for a questionnaire, and type 221 sets a link with linkUrl "1138".
     * Other types leave the link unset.
     */
    public static GameMsgCommonContent fake(int type) {
        GameMsgCommonContent msgCommonContent = new GameMsgCommonContent();
        msgCommonContent.subject = "游戏主题";
        msgCommonContent.title = "通用游戏标题";
        msgCommonContent.mainText = "我是测试通用游戏消息";
        msgCommonContent.jumpLink = new CommonJumpLink();
        if(type == 227){
            msgCommonContent.jumpLink.linkType = 227;
            ImMsgAppInfo imMsgAppInfo = new ImMsgAppInfo();
            imMsgAppInfo.packageId = 44;
            imMsgAppInfo.gameId = 10;
            imMsgAppInfo.name = "皇室战争";
            imMsgAppInfo.downloadUrl = "http://cdn.example/test/game.apk";
            imMsgAppInfo.iconUrl = "http://cdn.example/test/icon.png";
            msgCommonContent.jumpLink.linkUrl = new Gson().toJson(imMsgAppInfo);
            msgCommonContent.jumpLink.name = "下载游戏";
        }else if (type == 228){
            msgCommonContent.subject = "问卷调查";
            msgCommonContent.mainText = "我是问卷调查";
            msgCommonContent.jumpLink.linkType = 228;
            msgCommonContent.jumpLink.linkUrl = "www.baidu.com";
            msgCommonContent.jumpLink.name = "跳转问卷";
        }else if (type == 221){
            msgCommonContent.jumpLink.linkType = 221;
            msgCommonContent.jumpLink.linkUrl = "1138";
            msgCommonContent.jumpLink.name = "跳转加群";
        }
        msgCommonContent.itemType = MessageItemTypes.gameMsgCommonType;
        return msgCommonContent;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * Reads msgType from message.content, not from this object, and casts that content to
     * CustomMessageContent. Content of any other type throws ClassCastException, and a null
     * message throws NullPointerException. A share message gives "[分享]" plus the subject, with a
     * null subject becoming empty. Otherwise the result is "[" + subject + "]" + title, with a
     * null title becoming empty. For example, subject "游戏主题" with a null title gives "[游戏主题]".
     */
    @Override
    public String digest(Message message) {
        MessageContent abstractContent = message.content;
        return (abstractContent != null && ((CustomMessageContent)abstractContent).msgType != null
        && ((CustomMessageContent)abstractContent).msgType.equals(SHARE_GAME_MESSAGE_TYPE ))? "[分享]" + (subject == null ? "" : subject) : "[" + subject + "]" + (title == null ? "" : title);
    }

    @Override
    public MessagePayload encode() {
        return null;
    }

    @Override
    public void decode(MessagePayload pl) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * After the superclass fields the order is itemType, gameId, betaId and taskId. The Parcel
     * constructor reads exactly this sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.itemType);
        dest.writeLong(this.gameId);
        dest.writeLong(this.betaId);
        dest.writeLong(this.taskId);
    }

    /**
     * Android rebuilds messages from a Parcel through the protected constructor. newArray
     * allocates an array of the given size with every slot null.
     */
    public static final Creator<GameMsgCommonContent> CREATOR = new Creator<GameMsgCommonContent>() {
        @Override
        public GameMsgCommonContent createFromParcel(Parcel source) {
            return new GameMsgCommonContent(source);
        }

        @Override
        public GameMsgCommonContent[] newArray(int size) {
            return new GameMsgCommonContent[size];
        }
    };

    /**
     * super(in) consumes the superclass fields first. The four reads that follow must keep the
     * int, long, long, long order of writeToParcel.
     */
    protected GameMsgCommonContent(Parcel in) {
        super(in);
        this.itemType = in.readInt();
        this.gameId = in.readLong();
        this.betaId = in.readLong();
        this.taskId = in.readLong();
    }
}
