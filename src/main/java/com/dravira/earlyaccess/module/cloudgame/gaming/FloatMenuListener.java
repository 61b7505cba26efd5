/*
 * Menu control for the in-game float view; the flag chooses animated or instant transitions, and
 * bindGameInfo supplies the current game.
 */
package com.dravira.earlyaccess.module.cloudgame.gaming;

import com.dravira.earlyaccess.chat.kit.conversationlist.gaming.CloudGameInfo;

public interface FloatMenuListener {

    void showMenu(boolean showOrHideAnim);

    void hideMenu(boolean showOrHideAnim);

    void bindGameInfo(CloudGameInfo gameInfo);
}
