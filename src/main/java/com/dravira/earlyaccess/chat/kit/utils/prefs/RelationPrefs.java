/*
 * Keeps a true/false mark per key in the private "relation" preferences file; a key reads false
 * until mark stores true through apply, which writes asynchronously.
 */
package com.dravira.earlyaccess.chat.kit.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravira.earlyaccess.TalkApp;

public class RelationPrefs {

    /**
     * Resolved at class load, so TalkApp's context must exist by first use.
     */
    private static SharedPreferences preferences = TalkApp.getContext().getSharedPreferences("relation", Context.MODE_PRIVATE);

    public static boolean isMarked(String data) {
        return preferences.getBoolean(data, false);
    }

    public static void mark(String data) {
        preferences.edit().putBoolean(data, true).apply();
    }
}
