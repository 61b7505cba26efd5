/*
 * Loads a JSON list of emoticons from the app assets once, indexes it by key, and decodes each
 * emoticon's image from the assets when it is first asked for, keeping recent bitmaps in a small
 * cache. getInstance runs the load before handing out the single shared instance, so contains,
 * getEmoticon and getDrawable see the map built by the last successful load. The spanner uses
 * contains to decide whether a bracketed word is an emoticon and getDrawable to get its image.
 */
package com.dravira.earlyaccess.chat.kit.conversation.emoticon.internal;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;
import androidx.collection.LruCache;

import com.blankj.utilcode.util.CloseUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.util.AppLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmoticonLoader {
    private final static String TAG = "EmoticonLoader";
    private final static String CONFIG_PATH = "emoticon/config";
    private final static String RES_DIR = "emoticon/res";

    private final static int CACHE_SIZE = 40;
    private final static int ICON_SIZE = 32;
    private static EmoticonLoader INSTANCE = new EmoticonLoader();
    private Map<String, BibiEmoticon> emoticonMap = new HashMap<>();
    private List<BibiEmoticon> emoticonList = new ArrayList<>();
    /**
     * androidx LruCache counts each entry as size 1 unless sizeOf is overridden, so this keeps at
     * most 40 bitmaps and evicts the least recently used one.
     */
    private LruCache<String, Bitmap> bitmapCache = new LruCache<>(CACHE_SIZE);
    private boolean loaded = false;

    private EmoticonLoader() {
    }

    /**
     * load returns at once after a successful load; if the config could not be read, loaded stays
     * false and the next call tries again.
     */
    public static EmoticonLoader getInstance() {
        INSTANCE.load();
        return INSTANCE;
    }

    /**
     * A key not in the map gives null without touching the assets; a cached bitmap is wrapped in a
     * new BitmapDrawable on each call, so bounds set on one result do not affect others.
     */
    @Nullable
    public Drawable getDrawable(String key) {
        if (!contains(key)) return null;
        Bitmap bitmap = bitmapCache.get(key);
        if (bitmap != null) {
            return new BitmapDrawable(TalkApp.getContext().getResources(), bitmap);
        }
        // On a cache miss the bitmap is decoded and, if decoding worked, stored in the cache by
        // loadBitmap.
        bitmap = loadBitmap(emoticonMap.get(key));
        if (bitmap != null) {
            return new BitmapDrawable(TalkApp.getContext().getResources(), bitmap);
        }
        return null;
    }

    @Nullable
    public BibiEmoticon getEmoticon(String key) {
        return emoticonMap.get(key);
    }

    private Bitmap loadBitmap(BibiEmoticon emoticon) {
        Context context = TalkApp.getContext();
        InputStream is = null;
        try {
            Resources resources = context.getResources();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Setting source, screen and target density to the same device dpi keeps BitmapFactory
            // from scaling, so the bitmap has the pixel size of the asset file.
            options.inDensity = resources.getDisplayMetrics().densityDpi;
            options.inScreenDensity = resources.getDisplayMetrics().densityDpi;
            options.inTargetDensity = resources.getDisplayMetrics().densityDpi;
            is = context.getAssets().open(RES_DIR + File.separator + emoticon.file);
            Bitmap bitmap = BitmapFactory.decodeStream(is, new Rect(), options);
            if (bitmap != null) {
                bitmapCache.put(emoticon.key, bitmap);
            }
            return bitmap;
        } catch (Exception e) {
            // Any failure, including a missing asset, is logged and yields null; the stream is
            // closed in finally either way.
            AppLog.logFatal(TAG, "loadBitmap error", e);
        } finally {
            CloseUtils.closeIO(is);
        }
        return null;
    }

    private void load() {
        if (loaded) {
            return;
        }
        BufferedReader is = null;
        try {
            is = new BufferedReader(new InputStreamReader(TalkApp.getContext().getAssets().open(CONFIG_PATH)));
            StringBuilder sb = new StringBuilder();
            String s;
            // readLine drops the line breaks, which JSON does not need between tokens, so the
            // joined string still parses.
            while ((s = is.readLine()) != null) {
                sb.append(s);
            }
            Type listType = new TypeToken<List<BibiEmoticon>>() {
            }.getType();
            List<BibiEmoticon> emoticons = new Gson().fromJson(sb.toString(), listType);
            emoticonList.addAll(emoticons);
            for (BibiEmoticon emoticon : emoticonList) {
                // With duplicate keys the later entry wins in the map, while the list keeps both.
                emoticonMap.put(emoticon.key, emoticon);
            }
            loaded = true;
            AppLog.logNotice(TAG, "emoticonMap:" + emoticonMap);
        } catch (IOException e) {
            AppLog.logWarn(TAG, "init Error:" + e);
        } finally {
            CloseUtils.closeIO(is);
        }
    }

    public boolean contains(String key) {
        return emoticonMap.containsKey(key);
    }

    /**
     * Returns the loader's own list, not a copy, so changes made by a caller show up in later
     * calls.
     */
    public List<BibiEmoticon> getEmoticons() {
        return emoticonList;
    }

}
