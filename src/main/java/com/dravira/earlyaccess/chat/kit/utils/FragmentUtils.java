package com.dravira.earlyaccess.chat.kit.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Fragment state checks before touching views after asynchronous work.
 */
public class FragmentUtils {
    private FragmentUtils() {
    }

    /**
     * Added, not being removed, and attached to a living activity.
     */
    public static boolean isActive(Fragment fragment) {
        if (fragment == null || !fragment.isAdded() || fragment.isRemoving() || fragment.isDetached()) {
            return false;
        }
        FragmentActivity activity = fragment.getActivity();
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
