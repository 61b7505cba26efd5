package com.dravira.earlyaccess.chat.kit.mm;

import android.view.View;

/**
 * Told when the play button of a {@link CustomMediaController} is pressed, with the item it shows
 * and the view it was set up on.
 */
public interface PlayVideoListener {
    void onPlayVideo(MediaEntryItem item, View parentView);
}
