/*
 * Acts as the application object: it works out which process it is running in, then starts
 * logging, downloads and crash reporting, and starts security, network and push only if the user
 * has already agreed to privacy. The main package process also starts the remaining SDKs and
 * config listeners. onCreate calls detectProcessName early, because every later isMasterProcess
 * check reads the flags it sets, and it sets the static instance before any getContext call.
 * Consent-gated work skipped at startup runs later through initAfterPrivacyAgreement. The class
 * also keeps weak references to open BaseActivity instances and a static main-thread Handler for
 * delayed tasks.
 */
package com.dravira.earlyaccess;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.ValueCallback;

import androidx.multidex.MultiDexApplication;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.dravira.earlyaccess.activity.BaseActivity;
import com.dravira.earlyaccess.activity.BaseActivityProxy;
import com.dravira.earlyaccess.api.MtopClient;
import com.dravira.earlyaccess.core.stat.KvStatLogger;
import com.dravira.earlyaccess.stat.report.upload.LogBootstrap;
import com.dravira.earlyaccess.tracking.events.PermissionTracker;
import com.dravira.earlyaccess.stat.report2.StatReporter;
import com.dravira.earlyaccess.usage.GameTimeRecorder;
import com.dravira.earlyaccess.usage.UsageSdk;
import com.dravira.earlyaccess.chat.kit.utils.StartupTracker;
import com.dravira.earlyaccess.chat.kit.utils.StatsReporter;
import com.dravira.earlyaccess.chat.ChatFacade;
import com.dravira.earlyaccess.im.impl.ImManagerImpl;
import com.dravira.earlyaccess.maintip.DynamicInfoParser;
import com.dravira.earlyaccess.module.agoo.AgooComponent;
import com.dravira.earlyaccess.module.ajs.UcWebViewManager;
import com.dravira.earlyaccess.module.download.AppInstallReceiver;
import com.dravira.earlyaccess.module.download.DownloadManager;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.dravira.earlyaccess.module.storage.ShareDataAccessor;
import com.dravira.earlyaccess.module.upload.OssUploader;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.privacy.PrivacyManager;
import com.dravira.earlyaccess.util.AppLog;
import com.dravira.earlyaccess.util.AppSetupHelper;
import com.dravira.earlyaccess.util.DeviceUtils;
import com.dravira.earlyaccess.util.GlobalVars;
import com.dravira.earlyaccess.util.ListUtils;
import com.dravira.earlyaccess.util.LogPrinter;
import com.dravira.earlyaccess.util.ParseUtils;
import com.dravira.earlyaccess.orange.OrangeHelper;
import com.dravira.earlyaccess.logging.rx.SimpleObserver;
import com.dravira.earlyaccess.shell.ShellUtils;
import com.taobao.accs.client.GlobalClientInfo;
import com.taobao.accs.utl.ForeBackManager;
import com.taobao.orange.OConfig;
import com.taobao.orange.OConstant;
import com.taobao.orange.OrangeConfig;
import com.renlaro.sdk.GameFacade;
import com.renlaro.sdk.LaunchInfo;
import com.uc.crashsdk.export.CrashApi;

import g.a.a.a.c_2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.android.agoo.huawei.b_2;

public class TalkApp extends MultiDexApplication {

    public static final String KEY_DEBUG = "";

    public static final String KEY_RELEASE = "";

    private static final String EMPTY_TAG = "";

    protected GlobalVars globalVars = new GlobalVars();

    /**
     * Set by initNecessaryTasks so that its body runs at most once per process.
     */
    private boolean necessaryTasksInitialized = false;

    /**
     * Filled by detectProcessName; it stays null if no running process matched this pid.
     */
    private static String processName;

    /**
     * Taken with myTid inside onCreate, so it is the thread id of the thread that runs onCreate.
     */
    private static long mainThreadId;

    protected static TalkApp instance;

    /**
     * The no-argument Handler binds to the looper of the thread that loads this class, so every
     * runDelay and removeCallbacks call goes through that thread's queue.
     */
    protected static Handler mainHandler = new Handler();

    /**
     * At most one of these three flags is set by detectProcessName; a process whose name matches
     * none of them leaves all three false.
     */
    private static boolean masterProcess = false;

    private static boolean supportProcess = false;

    private static boolean channelProcess = false;

    /**
     * Free-form page and action marker read through getFrameTrack; the setters overwrite it, and
     * nothing here resets it.
     */
    private static String frameTrack = "";

    /**
     * Weak references let finished activities be collected, so any entry's get() may return null;
     * the list is created lazily and set back to null by finishAllActivity.
     */
    private List<WeakReference<BaseActivity>> activities;

    // 当前Activity的名字
    private String topActivityName;

    /**
     * Push setup returns early below Lollipop. AgooComponent.init runs in every process on
     * Lollipop and above, while the context hand-off, the foreground and background listener and
     * the three vendor calls after it run only in the main process.
     */
    private void initPushServices() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (isMasterProcess()) {
            GlobalClientInfo.mContext = getContext();
            // 监听前后台回调
            ForeBackManager.getManager().initialize(this);
        }
        AgooComponent.init(this);
        if (!isMasterProcess()) {
            return;
        }
        c_2.a(this, "", "");
        b_2.a(this);
        org.android.agoo.xiaomi.b_2.a(this, "", "");
    }

    /**
     * Builds a LaunchInfo through its builder and hands it to GameFacade.init.
     */
    private void initStatisticsSdk() {
        LaunchInfo launchInfo = new LaunchInfo.LaunchInfoBuilder()
                .setIp("13")
                .setProxyIp("yyyyy")
                .setProxyDomain("")
                .setApplyIp(KEY_RELEASE).build();
        GameFacade.init(this, launchInfo);
    }

    /**
     * Creates the crash API with the debug flag both as an argument and inside the options bundle,
     * then attaches headers: build hash, user id and device identifier.
     */
    private void initCrashReporter() {
        Bundle options = new Bundle();
        options.putBoolean("mDebug", BuildConfig.DEBUG);
        String mtopAppKey = "";
        CrashApi api = CrashApi.createInstanceEx(getApplicationContext(), mtopAppKey, BuildConfig.DEBUG, options);
        api.addHeaderInfo("debug", "false");
        api.addHeaderInfo("hash", BuildConfig.GIT_COMMIT);
        // The uid header is read once here, so a later login does not change what is attached.
        api.addHeaderInfo("uid", UserInfoController.getUidString());
        api.addHeaderInfo("utdid", DeviceUtils.getIdentifier());
        // Callback type 1 forwards the crash log type and file path to StatsReporter; with a null
        // bundle both stay as the initial strings.
        api.registerCallback(1, new ValueCallback<Bundle>() {
            @Override
            public void onReceiveValue(Bundle bundle) {
                String logType = "";
                String filePathName = "";
                if (bundle != null) {
                    logType = bundle.getString("logType");
                    filePathName = bundle.getString("filePathName");
                }
                StatsReporter.reportCrashLog(logType, filePathName);
            }
        });
    }

    /**
     * Returns at once outside the main process. The privacy check is repeated in three separate
     * blocks, while the Rx error handler, package receiver, WebView SDK, uploader, image loader,
     * shell utilities, permission log, setup helper and statistics SDK start whether or not
     * consent was given.
     */
    private void initMasterProcessTasks() {
        if (!isMasterProcess()) {
            return;
        }
        if (PrivacyManager.getInstance().isPrivacyAgreed()) {
            DynamicInfoParser.warmUp();
            ChatFacade.setComponent(new ImManagerImpl());
            ChatFacade.init(this);
        }
        // A global RxJava error handler sends otherwise unhandled stream errors to AppLog.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                AppLog.logError("RxJava", "onError", throwable);
            }
        });
        registerPackageReceiver();
        UcWebViewManager.initUCWebviewSdk();
        // 初始化上传类
        OssUploader.init(this);
        // 初始化图片框架
        ImageLoader.init(this);
        //初始化橘子
        if (PrivacyManager.getInstance().isPrivacyAgreed()) {
            initOrangeConfig();
            OrangeHelper.observeConfig("enable_product_plan_b", 0)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleObserver<String>() {
                        @Override
                        public void onNext(String value) {
                            // Only a parsed value of exactly 1 stores true; for example "1" stores
                            // true, while "2" or a value that falls back to the default 0 stores
                            // false.
                            long planB = ParseUtils.parseIntOr(value, 0);
                            ShareDataAccessor.getInstance().put("enable_product_plan_b", planB == 1);
                        }
                    });
        }
        ShellUtils.init(this);
        if (PrivacyManager.getInstance().isPrivacyAgreed()) {
            UsageSdk.getInstance().init(TalkApp.getContext(), null);
            // Each emission of this config value, on the main thread, uploads both the usage
            // duration and the installed app list; the value itself is ignored.
            OrangeHelper.observeConfig("auto_upload_usage_duration", GameTimeRecorder.maxUploadDuration)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(value -> {
                        GameTimeRecorder.uploadUsageDuration();
                        GameTimeRecorder.uploadInstalledApps();
                    });
        }
        PermissionTracker.logPermissionDialogOpen();
        AppSetupHelper.setup();
        initStatisticsSdk();
        // 延迟 10S 后在此上报打点相关任务
        runDelay(KvStatLogger::uploadCache, 10000);
    }

    /**
     * Configures OrangeConfig for the ONLINE environment with the current VERSION_NAME, passing
     * the server type and index update mode as enum ordinals.
     */
    private void initOrangeConfig() {
        OConstant.ENV en = OConstant.ENV.ONLINE;
        OConfig config = new OConfig.Builder().setAppKey("")
                .setAppVersion(BuildConfig.VERSION_NAME)
                .setEnv(en.getEnvMode())
                .setServerType(OConstant.SERVER.TAOBAO.ordinal())
                .setIndexUpdateMode(OConstant.UPDMODE.O_XMD.ordinal())
                .setTime(0)
                .build();
        OrangeConfig.getInstance().init(this, config);
    }

    /**
     * Kills the current process 200 ms after being posted, so the call that scheduled it returns
     * first.
     */
    private void exitProcessDelayed() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 200);
    }

    /**
     * Throws a NullPointerException if called before onCreate has set instance.
     */
    public static Context getContext() {
        return getInstance().getApplicationContext();
    }

    public static String getFrameTrack() {
        return frameTrack;
    }

    public static TalkApp getInstance() {
        return instance;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static long getMainThreadId() {
        return mainThreadId;
    }

    public static String getProcessName() {
        return processName;
    }

    public static boolean isChannelProcess() {
        return channelProcess;
    }

    public static boolean isMasterProcess() {
        return masterProcess;
    }

    public static boolean isSupportProcess() {
        return supportProcess;
    }

    public static void removeCallbacks(Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
    }

    /**
     * Posts with a delay of 0, so the runnable runs on a later turn of the handler's queue, not
     * inline.
     */
    public static void runDelay(Runnable runnable) {
        mainHandler.postDelayed(runnable, 0);
    }

    public static void runDelay(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * Builds the marker as "page_" + pageName + "_" + action; for example ("home", "click") gives
     * "page_home_click". Both overloads always return true.
     */
    public static boolean setFrameTrack(String pageName, String action) {
        frameTrack = "page_" + pageName + "_" + action;
        return true;
    }

    public static boolean setFrameTrack(String pageAndAction) {
        frameTrack = pageAndAction;
        return true;
    }

    /**
     * Null activities are ignored; duplicates are not checked, so adding the same activity twice
     * stores two references.
     */
    public void addActivity(BaseActivity activity) {
        // 添加Activity到容器中
        if (activity == null) {
            return;
        }
        if (activities == null) {
            activities = new ArrayList<>();
        }
        activities.add(new WeakReference<>(activity));
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Starts startup trace type 1 as early as the application allows; onCreate later marks the
        // App_onCreate stage on the same type in the main process.
        StartupTracker instance = StartupTracker.getInstance();
        instance.startTrace(1);
    }

    /**
     * Finishes every activity whose reference is still live, then clears the list and drops it, so
     * the next addActivity starts a fresh list.
     */
    public void finishAllActivity() {
        if (activities != null) {
            for (int i = 0; i < activities.size(); i++) {
                BaseActivity activity = activities.get(i).get();
                if (activity != null) {
                    activity.finish();
                }
            }
            activities.clear();
            activities = null;
        }
    }

    /**
     * Returns the activity added last, not necessarily the visible one; returns null when the list
     * is null or empty or when that activity has been collected.
     */
    public BaseActivity getCurrTopActivity() {
        if (ListUtils.isNotEmpty(activities)) {
            return activities.get(activities.size() - 1).get();
        }
        return null;
    }

    public GlobalVars getGlobalVars() {
        return globalVars;
    }

    public long getStartTimestamp() {
        // The main process uses the plain key and other processes append their name, e.g.
        // "key_start_timestamp_com.dravira.earlyaccess:channel", so processes do not overwrite
        // each other; a null processName becomes "_null".
        String key = isMasterProcess() ? "key_start_timestamp" : "key_start_timestamp_" + processName;
        return ShareDataAccessor.getInstance().getLong(key);
    }

    public String getTopActivityName() {
        return topActivityName;
    }

    /**
     * Unlike getTopActivityName, which returns whatever setTopActivityName stored, this reads the
     * class of the last tracked activity and returns EMPTY_TAG when there is none.
     */
    public String getTopAliveActivityName() {
        BaseActivity topAliveActivity = getCurrTopActivity();
        return topAliveActivity != null ? topAliveActivity.getClass().getName() : EMPTY_TAG;
    }

    /**
     * Runs, once consent is given, the setup that onCreate skipped: necessary tasks, push
     * services, info warm-up, OrangeConfig, usage SDK and its upload listener. It then sends the
     * saved start event. It does not check the process type.
     */
    public void initAfterPrivacyAgreement() {
        initNecessaryTasks();
        initPushServices();
        DynamicInfoParser.warmUp();
        initOrangeConfig();
        UsageSdk.getInstance().init(TalkApp.getContext(), null);
        OrangeHelper.observeConfig("auto_upload_usage_duration", GameTimeRecorder.maxUploadDuration)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> {
                    GameTimeRecorder.uploadUsageDuration();
                    GameTimeRecorder.uploadInstalledApps();
                });
        StatReporter.sendSavedStartEvent();
    }

    public void initNecessaryTasks() {
        if (necessaryTasksInitialized) {
            return;
        }
        // The flag is set before the work, so a failure below still marks the tasks as done and a
        // second call will not retry them.
        necessaryTasksInitialized = true;

        try {
            SecurityGuardManager.getInitializer().initialize(this);
        } catch (SecException e) {
            e.printStackTrace();
            ToastUtils.showLong("" + e.getErrorCode());
        }

        MtopClient.init(this);
        ChatFacade.setComponent(new ImManagerImpl());
        ChatFacade.init(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        long startupTimeStamp = System.currentTimeMillis();
        // Must come before any isMasterProcess or processName use below, since it sets those
        // static values.
        detectProcessName(this);
        // Set before the init calls so that getContext, used from initPushServices and
        // initMasterProcessTasks, returns a context.
        instance = this;
        mainThreadId = android.os.Process.myTid();
        LogPrinter.initLogger(this);
        LogBootstrap.init(this, "23001", "");
        DownloadManager.init();
        c.d.d.a_2.a(this);
        Utils.init(this);
        // With consent already given, security and Mtop start here directly without going through
        // initNecessaryTasks, so its flag stays false.
        if (PrivacyManager.getInstance().isPrivacyAgreed()) {
            try {
                SecurityGuardManager.getInitializer().initialize(this);
            } catch (SecException e) {
                e.printStackTrace();
                ToastUtils.showLong("" + e.getErrorCode());
            }

            MtopClient.init(this);
            initPushServices();
        }
        initMasterProcessTasks();
        initCrashReporter();

        // Only the main process records the onCreate stage and logs the elapsed time, measured
        // from startupTimeStamp taken after super.onCreate.
        if (isMasterProcess()) {
            StartupTracker.getInstance().withType(1).markStage("App_onCreate");
            AppLog.logNotice("TalkApp", String.format("start time:%s", System.currentTimeMillis() - startupTimeStamp));
        }

        // Saved under the per-process key, so getStartTimestamp in this process returns this
        // value.
        saveStartTimestamp(startupTimeStamp);
    }

    /**
     * Finishes tracked activities and resets user info; the process kill, when requested, happens
     * 200 ms later.
     */
    public void onExit(boolean exitProcess) {
        finishAllActivity();
        UserInfoController.getInstance().reset();
        if (exitProcess) {
            exitProcessDelayed();
        }
    }

    public void removeActivity(BaseActivity activity) {
        if (activities != null && activity != null) {
            // ArrayList.remove calls BaseActivityProxy's equals against each stored WeakReference,
            // so which entry is removed depends on that equals; only the first match goes.
            activities.remove(new BaseActivityProxy(activity));
        }
    }

    public void saveStartTimestamp(long startTimestamp) {
        String key = isMasterProcess() ? "key_start_timestamp" : "key_start_timestamp_" + processName;
        ShareDataAccessor.getInstance().put(key, startTimestamp);
    }

    public void setTopActivityName(String className) {
        this.topActivityName = className;
    }

    private void registerPackageReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package-scheme URI, so the filter needs this data scheme to
        // match the three actions above.
        filter.addDataScheme("package");
        BroadcastReceiver receiver = new AppInstallReceiver();
        registerReceiver(receiver, filter);
    }

    /**
     * Finds this pid among the running processes, stores its name and sets one flag: exact package
     * name for main, package + ":channel" for channel, package + ":support" for support. For
     * example, com.dravira.earlyaccess:support sets supportProcess. The loop stops at the first
     * pid match.
     */
    static void detectProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid != pid) {
                continue;
            }
            String pkg = context.getPackageName();

            processName = info.processName;
            if (pkg.equals(processName)) {
                masterProcess = true;
            } else if ((pkg + ":channel").equals(processName)) {
                channelProcess = true;
            } else if ((pkg + ":support").equals(processName)) {
                supportProcess = true;
            }
            break;
        }
    }
}
