/*
 * Defines the string tags that name message actions; the video view holder matches ACTION_FORWARD
 * in isActionEnabled and tags its silent-play menu action with ACTION_SILENT_PLAY.
 */
package com.dravira.earlyaccess.chat.kit.conversation.message.viewholder;

public interface MessageActionKeys {
    String ACTION_DELETE = "delete";
    String ACTION_CLIP = "clip";
    String ACTION_REPLY = "reply";
    String ACTION_FORWARD = "forward";
    String ACTION_RECALL = "recall";
    String ACTION_REPORT = "report";
    String ACTION_SILENT_PLAY = "silent_play";
    String ACTION_PLAY_CALL = "play_call";
    String ACTION_COLLECT_EMOTION = "collect_emotion";
}
