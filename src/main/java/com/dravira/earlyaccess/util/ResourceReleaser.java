package com.dravira.earlyaccess.util;

import android.content.ComponentCallbacks2;

import com.bumptech.glide.Glide;
import com.dravira.earlyaccess.TalkApp;

/**
 * Gives memory back when a screen part goes away: the image memory cache is trimmed as for a
 * page sent to the background.
 */
public class ResourceReleaser {

    public static void release() {
        Glide.get(TalkApp.getContext()).trimMemory(ComponentCallbacks2.TRIM_MEMORY_BACKGROUND);
    }
}
