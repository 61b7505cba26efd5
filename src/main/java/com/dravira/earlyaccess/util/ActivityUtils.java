package com.dravira.earlyaccess.util;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.fragment.app.FragmentActivity;

/**
 * Finds the activity behind a view's or dialog's context.
 */
public class ActivityUtils {

    /**
     * Unwraps context wrappers down to a FragmentActivity; null when there is none.
     */
    public static FragmentActivity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static FragmentActivity getFragmentActivity(Context context) {
        return getActivity(context);
    }

    public static FragmentActivity scanForActivity(Context context) {
        return getActivity(context);
    }
}
