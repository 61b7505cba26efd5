package com.dravira.earlyaccess.chat.kit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.fragment.app.Fragment;

/**
 * Checks whether the screen a callback belongs to can still be updated.
 */
public class ConversationUtils {
    private ConversationUtils() {
    }

    /**
     * False for a null context or one whose activity is finishing or destroyed.
     */
    public static boolean isContextAlive(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    public static boolean isFragmentActive(Fragment fragment) {
        return FragmentUtils.isActive(fragment);
    }
}
