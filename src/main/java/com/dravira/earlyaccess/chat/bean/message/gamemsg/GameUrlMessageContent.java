/*
 * Game web message that reuses the news content's fields but reports itemType112 as its item type.
 */
package com.dravira.earlyaccess.chat.bean.message.gamemsg;

import com.dravira.earlyaccess.chat.bean.message.core.MessageItemTypes;

/**
 * 游戏web消息
 */
public class GameUrlMessageContent extends GameNewsMessageContent {
    public GameUrlMessageContent() {
    }

    @Override
    public int getItemType() {
        return MessageItemTypes.itemType112;
    }
}
