package com.dravira.earlyaccess.chat.kit.conversationlist;

import android.view.View;

/**
 * A tap on the messages tab of the main screen while the list is shown: jumps to the next section.
 */
public interface ConversationItemCallback {
    void onItemClick(View item);
}
