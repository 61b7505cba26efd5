package com.dravira.earlyaccess.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A small named key-value store (e.g. "install", "<uid>/groupAnnouncement") kept in the app's
 * private preferences.
 */
public class PrefsStore {
    private final SharedPreferences prefs;

    private PrefsStore(Context context, String name) {
        // A preference file name cannot hold a path separator.
        prefs = context.getSharedPreferences("store_" + name.replace('/', '_'), Context.MODE_PRIVATE);
    }

    public static PrefsStore of(Context context, String name) {
        return new PrefsStore(context, name);
    }

    public static PrefsStore get(Context context, String name) {
        return of(context, name);
    }

    /**
     * The stored text, or null.
     */
    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public String get(String key) {
        return getString(key);
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    public void saveAnnouncement(String groupId, String json) {
        put(groupId, json);
    }

    public void removeAnnouncement(String groupId) {
        remove(groupId);
    }
}
