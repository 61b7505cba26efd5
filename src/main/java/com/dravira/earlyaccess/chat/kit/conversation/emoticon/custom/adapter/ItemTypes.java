package com.dravira.earlyaccess.chat.kit.conversation.emoticon.custom.adapter;

/**
 * The two values must differ, because providers return them from getItemViewType() and the
 * adapter routes on itemType.
 */
public interface ItemTypes {
    int ITEM_TYPE_ADD = 1;
    int ITEM_TYPE_CUSTOM = 2;
}
