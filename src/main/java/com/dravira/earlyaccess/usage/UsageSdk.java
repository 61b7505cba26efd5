package com.dravira.earlyaccess.usage;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;

import com.dravira.earlyaccess.api.MtopClient;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Play-time collector: while the user grants usage access, it sums the foreground time of each
 * installed app since the last upload and uploads the totals, at the interval scheduleSync sets.
 */
public final class UsageSdk {
    private static final UsageSdk INSTANCE = new UsageSdk();
    private static final String PREFS = "usage_sdk";
    private static final String KEY_LAST_SYNC = "last_sync";

    private Context context;
    private Handler handler;
    private final Runnable syncTask = new Runnable() {
        @Override
        public void run() {
            sync();
            handler.postDelayed(this, interval);
        }
    };
    private long interval;

    public static UsageSdk getInstance() {
        return INSTANCE;
    }

    /** handler runs the periodic syncs; null uses the main thread. */
    public void init(Context context, Handler handler) {
        this.context = context.getApplicationContext();
        this.handler = handler != null ? handler : new Handler(Looper.getMainLooper());
    }

    /** Syncs now and then every intervalMillis, replacing an earlier schedule. */
    public void scheduleSync(long intervalMillis) {
        if (context == null) {
            return;
        }
        interval = intervalMillis;
        handler.removeCallbacks(syncTask);
        handler.post(syncTask);
    }

    public List<PackageInfo> listInstalledPackages(boolean excludeSystem) {
        if (context == null) {
            return null;
        }
        List<PackageInfo> result = new ArrayList<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            boolean system = info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            if (!excludeSystem || !system) {
                result.add(info);
            }
        }
        return result;
    }

    private void sync() {
        if (!DeviceChecker.isUsageAccessGranted(context)) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        long since = prefs.getLong(KEY_LAST_SYNC, now - interval);
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        Map<String, UsageStats> stats = manager.queryAndAggregateUsageStats(since, now);
        try {
            JSONArray array = new JSONArray();
            for (PackageInfo info : listInstalledPackages(true)) {
                UsageStats usage = stats.get(info.packageName);
                if (usage != null && usage.getTotalTimeInForeground() > 0) {
                    array.put(new JSONObject().put("packageName", info.packageName)
                            .put("usedTime", usage.getTotalTimeInForeground()));
                }
            }
            if (array.length() == 0) {
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("requestStr", new JSONObject().put("startTime", since).put("endTime", now)
                    .put("data", array).toString());
            MtopClient.getMainApi().uploadAppUsedTime(params)
                    .subscribeOn(Schedulers.io())
                    .subscribe(response -> prefs.edit().putLong(KEY_LAST_SYNC, now).apply(),
                            // last_sync stays, so the next sync sends this period again
                            error -> { });
        } catch (JSONException ignored) {
            // the values are plain strings and numbers
        }
    }
}
