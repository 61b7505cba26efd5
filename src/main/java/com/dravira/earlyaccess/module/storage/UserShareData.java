/*
 * Reads and writes typed values in a preferences file chosen for each user. The file name is fixed
 * when an instance is constructed: the base name followed by the uid while logged in, or the base
 * name alone otherwise. An instance created before login therefore keeps using the base file, and
 * a new instance is needed after the login state changes. Getters fall back to 0, empty string or
 * false, with no defaults for individual keys.
 */
package com.dravira.earlyaccess.module.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.module.user.UserInfoController;

public class UserShareData {

    private SharedPreferences prefs;

    private static final String SHARE_DATA_BASE_NAME = "share_data_with_uid";
    private static volatile UserShareData instance;

    // Logged-in users get their own preference file, suffixed with the uid
    public UserShareData() {
        // E.g. uid 42 gives the file share_data_with_uid42.
        String prefName;
        if (UserInfoController.getInstance().isLoggedIn()) {
            prefName = SHARE_DATA_BASE_NAME + UserInfoController.getInstance().getUid();
        } else {
            prefName = SHARE_DATA_BASE_NAME;
        }
        prefs = TalkApp.getContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    /**
     * Null removes the key. A value of an unlisted type leaves the editor empty, so apply changes
     * nothing.
     */
    public void put(String key, Object value) {
        @SuppressLint("CommitPrefEdits") SharedPreferences.Editor prefEditor = prefs.edit();
        if (value == null) {
            prefEditor.remove(key);
        } else {
            if (value instanceof String) {
                prefEditor.putString(key, ((String) value));
            } else if (value instanceof Boolean) {
                prefEditor.putBoolean(key, ((Boolean) value));
            } else if (value instanceof Long) {
                prefEditor.putLong(key, ((Long) value));
            } else if (value instanceof Integer) {
                prefEditor.putInt(key, ((Integer) value));
            } else if (value instanceof Float) {
                prefEditor.putFloat(key, ((Float) value));
            }
        }
        prefEditor.apply();
    }

    public float getFloat(String key) {
        return prefs.getFloat(key, 0f);
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0);
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }
}
