package cn.gardero.im.common.stat;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import lib.log.upload.LogStore;

/**
 * Stat lines of one type waiting for upload, kept in memory and mirrored to preferences so they
 * survive a restart (memory only when no context is known yet).
 */
class BizLogPersist implements LogStore {

    private final SharedPreferences preferences;
    private final List<JSONObject> lines = new ArrayList<>();

    BizLogPersist(Context context, String bizType) {
        preferences = context != null ? context.getSharedPreferences("im_stat_" + bizType, Context.MODE_PRIVATE) : null;
        if (preferences != null) {
            JSONArray saved = JSON.parseArray(preferences.getString("lines", "[]"));
            for (int i = 0; i < saved.size(); i++) {
                lines.add(saved.getJSONObject(i));
            }
        }
    }

    @Override
    public synchronized void append(String line) {
        JSONObject entry = new JSONObject();
        entry.put("t", System.currentTimeMillis());
        entry.put("log", line);
        lines.add(entry);
        save();
    }

    @Override
    public synchronized List<String> peek(int max) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < lines.size() && i < max; i++) {
            result.add(lines.get(i).getString("log"));
        }
        return result;
    }

    @Override
    public synchronized void remove(int count) {
        lines.subList(0, Math.min(count, lines.size())).clear();
        save();
    }

    @Override
    public synchronized void trim(long timeMillis, int maxSize) {
        while (!lines.isEmpty() && (lines.get(0).getLongValue("t") < timeMillis || lines.size() > maxSize)) {
            lines.remove(0);
        }
        save();
    }

    @Override
    public synchronized int size() {
        return lines.size();
    }

    private void save() {
        if (preferences != null) {
            preferences.edit().putString("lines", JSON.toJSONString(lines)).apply();
        }
    }
}
