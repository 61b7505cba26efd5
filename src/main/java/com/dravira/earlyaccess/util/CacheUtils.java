package com.dravira.earlyaccess.util;

import androidx.collection.LruCache;

import com.dravira.earlyaccess.fragment.bean.AppBean;

/**
 * Keeps the last game details loaded, by game id.
 */
public class CacheUtils {
    private static final LruCache<Long, AppBean> APPS = new LruCache<>(64);

    public static void put(AppBean app) {
        if (app != null) {
            APPS.put(app.getId(), app);
        }
    }
}
