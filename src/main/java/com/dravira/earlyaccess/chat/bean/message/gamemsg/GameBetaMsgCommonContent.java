/*
 * Beta-test variant of the common game message that adds betaId and planId fields. It offers a
 * fake factory that builds sample content with a chosen link type. Parceling and the item type
 * both come from GameMsgCommonContent. getItemType returns the inherited itemType field, which
 * fake sets to gameMsgCommonType.
 */
package com.dravira.earlyaccess.chat.bean.message.gamemsg;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.dravira.earlyaccess.chat.bean.message.core.MessageItemTypes;
import com.dravira.earlyaccess.chat.bean.model.CommonJumpLink;
import com.dravira.earlyaccess.chat.bean.model.ImMsgAppInfo;

/**
 * 游戏内测消息
 */
public class GameBetaMsgCommonContent extends GameMsgCommonContent{

    /**
     * This field hides the betaId declared in GameMsgCommonContent. Which of the two a caller
     * reads depends on the static type of its reference.
     */
    public long betaId;
    public long planId;

    public GameBetaMsgCommonContent() {
    }

    /**
     * Builds a sample message with a fixed subject, title and text. Type 227 gives a download link
     * whose linkUrl is an ImMsgAppInfo turned into JSON by Gson. Type 228 gives a questionnaire
     * link. Any other type sets nothing on the new CommonJumpLink. The fake sets itemType to
     * gameMsgCommonType for every type.
     */
    public static GameBetaMsgCommonContent fake(int type) {
        GameBetaMsgCommonContent msgCommonContent = new GameBetaMsgCommonContent();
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
            // For link type 227, linkUrl carries the serialized app info as JSON text rather than
            // a web address.
            msgCommonContent.jumpLink.linkUrl = new Gson().toJson(imMsgAppInfo);
            msgCommonContent.jumpLink.name = "下载游戏";
        }else if (type == 228){
            msgCommonContent.jumpLink.linkType = 228;
            msgCommonContent.jumpLink.linkUrl = "www.baidu.com";
            msgCommonContent.jumpLink.name = "跳转问卷";
        }
        msgCommonContent.itemType = MessageItemTypes.gameMsgCommonType;
        return msgCommonContent;
    }

    /**
     * Reads the itemType field inherited from GameMsgCommonContent rather than a fixed constant,
     * so the result follows whatever was assigned or unparceled.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public static final Parcelable.Creator<GameBetaMsgCommonContent> CREATOR = new Parcelable.Creator<GameBetaMsgCommonContent>() {
        @Override
        public GameBetaMsgCommonContent createFromParcel(Parcel source) {
            return new GameBetaMsgCommonContent(source);
        }

        @Override
        public GameBetaMsgCommonContent[] newArray(int size) {
            return new GameBetaMsgCommonContent[size];
        }
    };

    protected GameBetaMsgCommonContent(Parcel in) {
        super(in);
    }
}
