package com.dravira.earlyaccess.usage;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.api.MainApi;
import com.dravira.earlyaccess.api.MtopClient;
import com.dravira.earlyaccess.tracking.events.PermissionTracker;
import com.dravira.earlyaccess.module.user.GameTimeSwitch;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.module.user.event.UserRefreshEvent;
import com.dravira.earlyaccess.util.ParseUtils;
import com.dravira.earlyaccess.orange.OrangeHelper;
import com.dravira.earlyaccess.logging.rx.SimpleObserver;
import com.dravira.earlyaccess.widget.dialog.CommonDialogs;
import com.dravira.earlyaccess.widget.dialog.DialogListenerAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏时长埋点相关的统计操作
 */
public class GameTimeRecorder {

    // 默认最大轮询上报间隔
    public static long maxUploadDuration = 5 * AlarmManager.INTERVAL_HOUR;
    // 默认 轮询检查上传间隔
    public static long uploadInterval = AlarmManager.INTERVAL_HOUR;

    public static String pendingGameName = "";

    /**
     * 启动使用统计监控
     *
     * @param gameName     游戏名称
     */
    public static void startUsageRecording(Context context, String gameName) {
        if (!DeviceChecker.isUsageStatsSupported(context)) {
            CommonDialogs.showInteractiveDialogDefault(context, "游戏时长记录", "当前安卓版本过低，不支持统计游戏时长", "我知道了", null);
            return;
        }

        if (!DeviceChecker.isUsageAccessGranted(context)) {
            CommonDialogs.showGameTimePermissionRequest(context, new DialogListenerAdapter() {
                @Override
                public void onShow() {
                    PermissionTracker.logPermissionDialogPageview();
                }

                @Override
                public void onOkClick(Dialog dlg) {
                    DeviceChecker.openUsageSettings(context);
                    pendingGameName = gameName;
                    PermissionTracker.logPermissionDialogClick("open", gameName);
                }

                @Override
                public void onCancelClick(Dialog dlg) {
                    PermissionTracker.logPermissionDialogClick("cancel", gameName);
                }
            });
        } else if (!GameTimeSwitch.isSwitchOn()) {
            CommonDialogs.showInteractiveDialogWithDefaults(context, "游戏时长记录", "开启后将为你记录游戏时长，是否开启", "去开启", "取消", new DialogListenerAdapter() {
                @Override
                public void onShow() {
                    PermissionTracker.logOpenDialogPageview();
                }

                @Override
                public void onCancelClick(Dialog dialog) {
                    dialog.dismiss();
                    PermissionTracker.logPermissionOpenDialogClick("cancel", gameName);
                }

                @Override
                public void onOkClick(Dialog dialog) {
                    enableUsageRecording();
                    PermissionTracker.logDurationOpenSuccess(gameName);
                    dialog.dismiss();
                    PermissionTracker.logPermissionOpenDialogClick("open", gameName);
                }
            });
            scheduleUsageUpload();
        }
    }

    /**
     * 调度使用统计的上报功能
     */
    public static void scheduleUsageUpload() {
        // only upload when user is logon
        if (UserInfoController.getInstance().isLoggedIn()) {
            UsageSdk.getInstance().scheduleSync(uploadInterval);
        }
    }

    public static void flushPendingUsage() {
        if (!TextUtils.isEmpty(pendingGameName)) {
            if (DeviceChecker.isUsageAccessGranted(TalkApp.getContext())) {
                enableUsageRecording();
                // 上报开启游戏统计日志
                PermissionTracker.logDurationOpenSuccess(pendingGameName);
                EventBus.getDefault().post(new UsageFlushEvent());
            }
        }
        pendingGameName = "";
    }

    public static void enableUsageRecording() {
        setUsageSwitch(true);
        GameTimeSwitch.setSwitchOn(true);
        // 刷新用户信息
        EventBus.getDefault().post(new UserRefreshEvent());
    }

    /**
     * 上传应用列表
     */
    public static void uploadInstalledApps() {
        List<PackageInfo> list = UsageSdk.getInstance().listInstalledPackages(true);
        if (list == null) {
            return;
        }

        try {
            JSONObject root = new JSONObject();

            JSONArray array = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                PackageInfo info = list.get(i);
                JSONObject kv = new JSONObject();
                kv.put("packageName", info.packageName);
                kv.put("appName", info.applicationInfo.loadLabel(TalkApp.getContext().getPackageManager()));
                array.put(i, kv);
            }

            root.put("data", array);

            HashMap<String, String> map = new HashMap<>();
            map.put("requestStr", root.toString());

            MtopClient.getMainApi().uploadInstalledApps(map)
                    .subscribeOn(Schedulers.io()).subscribe(new SimpleObserver<MtopResponse>() {
                @Override
                public void onError(Throwable e) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void uploadUsageDuration() {
        // only when user is logon
        if (!UserInfoController.getInstance().isLoggedIn()) {
            return;
        }
        OrangeHelper.observeConfig("auto_upload_usage_duration", maxUploadDuration)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(v -> {
                    long duration = ParseUtils.parseLongOr(v, maxUploadDuration);
                    UsageSdk.getInstance().scheduleSync(duration);
                });
    }

    public static Disposable setUsageSwitch(boolean on) {
        HashMap<String, String> param = new HashMap<>();
        param.put("key", "game_time_switch");
        param.put("value", on ? "1" : "0");
        return MtopClient.getService(MainApi.class).setUserSetting(param)
                .subscribeOn(Schedulers.io())
                .subscribe();

    }

    public static class UsageFlushEvent {

    }
}
