/*
 * Owns the single SharedPreferences file share_data and reads typed values from it, with fallbacks
 * for each key. The instance is created lazily with double-checked locking on a volatile field,
 * using TalkApp's application context. Keys listed in DEFAULTS fall back to their entry; any other
 * key falls back to 0, empty string or false. Writers reach the same file through getPrefs.
 */
package com.dravira.earlyaccess.module.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravira.earlyaccess.TalkApp;

import java.util.HashMap;
import java.util.Map;

/**
 * SharedPreference 统一管理
 */
public class SharePrefManager {

    private static volatile SharePrefManager instance;
    private static final String SHARE_DATA_NAME = "share_data";
    // 存储默认值
    private static Map<String, Object> DEFAULTS = new HashMap<>();

    static {
        // The boxed type of each default decides which getter may read that key: 1 and 30 are
        // Integers, so reading VERSION_CODE with getLong fails its cast. The notification flags
        // read as true until set.
        DEFAULTS.put(UserPrefKeys.VERSION_CODE, 1);
        DEFAULTS.put(UserPrefKeys.NEW_FLAG_EXPIRE_TIME, 30);
        DEFAULTS.put(UserPrefKeys.IS_ALLOW_NOTIFICATION, true);
        DEFAULTS.put(UserPrefKeys.IS_ACCEPT_MSG_NOTIFICATION, true);
        DEFAULTS.put(UserPrefKeys.IS_ACCEPT_CONTENT_NOTIFICATION, true);
    }

    private SharedPreferences prefs;

    private SharePrefManager() {
        // 单例模式，防止其他类通过new SharePrefManager直接new出一个对象
        prefs = TalkApp.getContext().getSharedPreferences(SHARE_DATA_NAME, Context.MODE_PRIVATE);
    }

    public static SharePrefManager getInstance() {
        if (instance == null) {
            synchronized (SharePrefManager.class) { // 同步锁
                if (instance == null) {
                    instance = new SharePrefManager();
                }
            }
        }

        return instance;
    }

    public SharedPreferences getPrefs() {
        return this.prefs;
    }

    /**
     * E.g. an unset NEW_FLAG_EXPIRE_TIME returns 30, while an unset key without an entry returns
     * 0.
     */
    public int getInt(String key) {
        if (DEFAULTS.containsKey(key)) {
            return prefs.getInt(key, ((int) DEFAULTS.get(key)));
        }
        return prefs.getInt(key, 0);
    }

    public long getLong(String key) {
        if (DEFAULTS.containsKey(key)) {
            return prefs.getLong(key, (long) DEFAULTS.get(key));
        }
        return prefs.getLong(key, 0);
    }

    /**
     * No String defaults are registered, so an absent key returns an empty string.
     */
    public String getString(String key) {
        if (DEFAULTS.containsKey(key)) {
            return prefs.getString(key, (String) DEFAULTS.get(key));
        }
        return prefs.getString(key, "");
    }

    public boolean getBoolean(String key) {
        if (DEFAULTS.containsKey(key)) {
            return prefs.getBoolean(key, (boolean) DEFAULTS.get(key));
        }
        return prefs.getBoolean(key, false);
    }

    public float getFloat(String key) {
        if (DEFAULTS.containsKey(key)) {
            return prefs.getFloat(key, (float) DEFAULTS.get(key));
        }
        return prefs.getFloat(key, 0);
    }
}
