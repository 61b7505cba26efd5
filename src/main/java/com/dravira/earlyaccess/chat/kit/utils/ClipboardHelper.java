package com.dravira.earlyaccess.chat.kit.utils;

import android.content.ClipboardManager;
import android.content.Context;

import androidx.annotation.Nullable;

/**
 * Access to the system clipboard.
 */
public class ClipboardHelper {
    private ClipboardHelper() {
    }

    /**
     * Null when the context is null or the service is unavailable.
     */
    @Nullable
    public static ClipboardManager getClipboardManager(@Nullable Context context) {
        if (context == null) {
            return null;
        }
        return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }
}
