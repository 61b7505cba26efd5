/*
 * Drives the IM client's lifecycle for the app: init registers the message module, configures
 * ChatManager with a token provider and login error handler, adds the process lifecycle observer
 * and module listeners, then tries to log in. login either logs a started client in again, or
 * re-adds listeners when the channel provider instance has changed, sets the uid and starts the
 * client; it then binds the push alias with retries and reports installation once. The static
 * flags isInBackground and pendingReLogin link the lifecycle observer to the error handler, so a
 * web-login kick received in the background opens the re-login screen on a later foreground.
 * observeCustomCommands exposes server commands as an Rx stream.
 */
package com.dravira.earlyaccess.interlayer.ag;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import im.kit.callback.ResultCallback;
import lib.im.base.sdk.packet.Command;
import lib.im.core.engine.command.CommandHandler;
import im.sdk.module.ModuleRegistry;
import imsdk.lib.core.client.AuthToken;
import imsdk.lib.core.client.ChatConfig;
import im.sdk.module.ErrorListener;
import imsdk.lib.core.client.ChatManager;
import imsdk.lib.core.client.TokenProvider;
import app.im.message.MessageApi;
import app.im.message.MessageModule;
import im.sdk.module.StateListener;

import cn.gardero.im.channel.ChannelProvider;
import cn.gardero.im.channel.ChannelStatus;
import cn.gardero.im.channel.StatusListener;
import cn.gardero.im.core.entity.ChatType;
import cn.gardero.netadapter.host.NGEnv;

import com.alibaba.fastjson.annotation.JSONField;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.activity.MainActivity;
import com.dravira.earlyaccess.activity.ReLoginActivity;
import com.dravira.earlyaccess.chat.kit.conversationlist.ConversationListViewModel;
import com.dravira.earlyaccess.chat.kit.group.announcement.AnnouncementCache;
import com.dravira.earlyaccess.chat.kit.utils.StatsReporter;
import com.dravira.earlyaccess.chat.AppViewModelStore;
import com.dravira.earlyaccess.interlayer.im.model.CustomCommand;
import com.dravira.earlyaccess.module.storage.ShareDataAccessor;
import com.dravira.earlyaccess.module.storage.UserShareData;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.net.transform.BaseMtopResponseTransformer;
import com.dravira.earlyaccess.api.MainApi;
import com.dravira.earlyaccess.api.MtopClient;
import com.dravira.earlyaccess.core.stat.KvStatLogger;
import com.dravira.earlyaccess.stat.report.DeviceInfo;
import com.dravira.earlyaccess.stat.report2.StatReporter;
import com.dravira.earlyaccess.usage.GameTimeRecorder;
import com.dravira.earlyaccess.support.NotificationHelper;
import com.dravira.earlyaccess.util.AppLog;
import com.dravira.earlyaccess.util.DeviceUtils;
import com.dravira.earlyaccess.orange.OrangeHelper;
import com.dravira.earlyaccess.logging.rx.RxSchedulers;
import com.taobao.agoo.ICallback;
import com.taobao.agoo.TaobaoRegister;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 统一管理IM的初始化, 登录, 和监听等操作
 */
public class IMHelper {

    private static final String TAG = "AGIM";

    /**
     * Passes the signed-in user's uid as login's deviceId argument; login returns at once when no
     * user is signed in.
     */
    public static void resumeIM() {
        //im聊天服务连接。
        login(UserInfoController.getUidString());
    }

    private static void registerRecallHandler() {
        ChatManager.getInstance().getCommandCenter().register(new String[]{"cmd_back_msg"}, new CommandHandler() {
            @Override
            public boolean handle(Command command) {
                try {
                    // Errors from recall handling are caught and logged as fatal rather than
                    // thrown back into the command center's callback.
                    StatsReporter.handleRecall(command);
                } catch (Exception e) {
                    AppLog.logFatal(TAG, "Recall transform Error", e);
                }
                return false;
            }
        });
    }

    private static void registerStatusListener() {
        ModuleRegistry.get(ChannelProvider.class).addStatusListener(new StatusListener() {
            @Override
            public void onStatusChanged(ChannelStatus prevStatus, ChannelStatus nextStatus, String sessionId) {
                AppLog.logNotice("IM_SDK", "onStatusChange() called with: prevStatus = [" + prevStatus + "], nextStatus = [" + nextStatus + "], sessionId = [" + sessionId + "]");
                // Only the move into WORKING is reported; every other status change is only
                // logged.
                if (nextStatus == ChannelStatus.WORKING) {
                    StatsReporter.onChannelWorking();
                }
            }
        });
    }

    /**
     * Added in addModuleListeners as the conversation manager's message listener; it ignores every
     * state change.
     */
    static class NoOpIMListener implements StateListener {

        @Override
        public void onStateChanged(@ChatType int chatType, String targetId, int state) {

        }
    }

    public static void tryResume() {
        // The logged-out-by-web flag is cleared before the login check, so it is reset even when
        // no user is signed in and nothing resumes.
        ShareDataAccessor.getInstance().put("key_logout_by_web", false);
        AppLog.logNotice(TAG, String.format("tryResumeIM:%s, start:%s, uid:%s,",
                UserInfoController.getInstance().isLoggedIn(),
                ChatManager.getInstance().isStarted(),
                UserInfoController.getInstance().getUid()));
        if (!UserInfoController.getInstance().isLoggedIn()) {
            return;
        }
        resumeIM();
    }

    static class IMLifecycleObserver implements LifecycleObserver {
        /**
         * Runs when the whole process leaves the foreground; clearing acGroup lets the next
         * foreground event create a new value.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        private void onAppBackground() {
            Log.i("DEMO", "demo onAppBackground");
            DeviceInfo.acGroup = null;
            // app 切换到后台
            isInBackground = true;
            ShareDataAccessor.getInstance().put("key_is_app_in_background", true);
            // messages that arrive in the background are notified (NotificationHelper's listener)
            NotificationHelper.getInstance().register();
            KvStatLogger.uploadCache();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        private void onAppForeground() {
            Log.i("DEMO", "demo onAppForeground");
            // app 切换到前台
            if (TextUtils.isEmpty(DeviceInfo.acGroup)) {
                // A new acGroup is the current time in milliseconds, set only when it was cleared,
                // for example by the previous background event.
                DeviceInfo.acGroup = String.valueOf(System.currentTimeMillis());
            }
            isInBackground = false;
            ShareDataAccessor.getInstance().put("key_is_app_in_background", false);
            StatReporter.reportStart("cutover", "");
            NotificationHelper.getInstance().unregister();
            NotificationHelper.getInstance().clear(TalkApp.getContext());
            GameTimeRecorder.flushPendingUsage();
            GameTimeRecorder.uploadUsageDuration();
            // A web-login kick that arrived in the background is handled here only once
            // MainActivity exists; otherwise the flag stays set for a later foreground.
            if (pendingReLogin && MainActivity.hasMainActivity()) {
                pendingReLogin = false;
                ReLoginActivity.go(TalkApp.getInstance().getCurrTopActivity());
            }
        }
    }

    /**
     * Set to the current time at the end of every login call that passes the signed-in check.
     */
    public static long lastResumeTime = 0L;

    static class LoginErrorHandler implements ErrorListener {

        private Context context;

        public LoginErrorHandler(Context context) {
            this.context = context;
        }

        @Override
        public void onError(int type, String msg, @Nullable Throwable throwable) {
            // Only error type 300002 is handled; every other type is ignored.
            if (type == 300002) {
                // With no throwable an empty string is parsed, which yields null and so never
                // counts as a web login.
                JSONObject errorJson = parseJson(throwable != null ? throwable.getMessage() : "");
                // A web login needs an IllegalStateException whose message is a JSON object with
                // source equal to 1; for example a message of {"source":1} qualifies, while
                // {"source":2} takes the other path.
                boolean webLogin = throwable instanceof IllegalStateException && errorJson != null && errorJson.optInt("source") == 1;
                boolean enableWebLoginTips = OrangeHelper.getBooleanConfig("enable_web_login_tips_dialog", true);
                // 命令下达时，app可能处于后台，切换到前台再提示登出
                if (enableWebLoginTips && webLogin) {
                    // The web-login path logs out of IM and removes the push alias but keeps the
                    // app account; the other path signs the user out of the app, opens the login
                    // flow and shows a toast.
                    logout(UserInfoController.getUidString());
                    if (isInBackground) {
                        pendingReLogin = true;
                    } else {
                        ReLoginActivity.go(context);
                    }
                } else {
                    UserInfoController.getInstance().logout();
                    UserInfoController.getInstance().startLogin(TalkApp.getContext());
                    Toast.makeText(context, "你的账号已经在其他端登录，请重新登录", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Starts as true until the first ON_START; written by the lifecycle observer and read by
     * LoginErrorHandler to choose between showing ReLoginActivity now and deferring it.
     */
    public static boolean isInBackground = true;
    public static boolean pendingReLogin = false;

    /**
     * Failed alias attempts since the last login reset it to 0; setAlias schedules a retry while
     * it is below 3.
     */
    private static int aliasRetryCount = 0;

    static void retrySetAlias(String deviceId) {
        setAlias(deviceId);
    }

    public static void logout(String deviceId) {
        ChatManager.getInstance().logout();
        TaobaoRegister.removeAlias(TalkApp.getContext(), deviceId, null);
    }

    /**
     * Returns null when the input is empty or when the text is not a valid JSON object.
     */
    @Nullable
    public static JSONObject parseJson(String text) {
        if (StringUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException ignored) {
        }
        return null;
    }

    /**
     * Reports installation at most once: it returns when key_install is set, sets it without a
     * request when the install cache holds "1" for this deviceId, and otherwise sends an empty
     * parameter map on the io scheduler and sets the flag right away, so a failed request is only
     * logged and never retried.
     */
    private static void reportInstallOnce(String deviceId) {
        UserShareData shareData = new UserShareData();
        if (shareData.getBoolean("key_install")) {
            return;
        }
        // init puts "1" here for the current uid when the privacy agreement flag is set, which
        // makes this path skip the request.
        String hasInstall = AnnouncementCache.getInstallCache().get(deviceId);
        if ("1".equals(hasInstall)) {
            shareData.put("key_install", true);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        MtopClient.getMainApi().reportInstallation(params)
                .subscribeOn(Schedulers.io()).subscribe(result -> {
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        AppLog.logNotice(TAG, "reportInstallation error: " + throwable.getMessage());
                    }
                });
        shareData.put("key_install", true);
    }

    public static void init(final Context context) {
        long startTime = System.currentTimeMillis();

        // 初始化消息类
        ChatManager.getInstance().registerModule(MessageApi.class, MessageModule.class);

        Set<String> needCountFlags = new HashSet<>(2);
        needCountFlags.add("system_tips");
        needCountFlags.add("custom_SpecialTitleAward");

        // init SDK
        ChatConfig config = ChatConfig.create().context(context)
                .debug(false)
                .deviceId(DeviceUtils.getIdentifier())
                .macAddress(DeviceUtils.getMacAddress(context))
                .countFlags(needCountFlags)
                .env(NGEnv.ONLINE)
                .appId("YOUR_APP_ID")
                .appVersion("2.0.0.21")
                .appKey("YOUR_APP_KEY")
                .timeout(30)
                .appSecret("YOUR_APP_SECRET")
                .errorListener(new LoginErrorHandler(context))
                .tokenProvider(new TokenFetcher());
        ChatManager.getInstance().init(config);

        // The recorded cost covers only module registration, config building and ChatManager.init,
        // in milliseconds since startTime.
        StatsReporter.recordInitCost(System.currentTimeMillis() - startTime);

        // 添加AppLifecycleListener实现
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new IMLifecycleObserver());
        // Also records the current channel provider, which login compares against before starting
        // the client.
        addModuleListeners();

        if (ShareDataAccessor.getInstance().getBoolean("key_agree_privacy")) {
            AnnouncementCache.getInstallCache().put(UserInfoController.getUidString(), "1");
        }
        ShareDataAccessor.getInstance().put("version_code", DeviceUtils.getVersionCode(context));

        registerRecallHandler();

        // init ends by attempting login, which does nothing when no user is signed in yet.
        resumeIM();
    }

    /**
     * The IM client's modules these listeners went on; a logout gives the next user new ones.
     */
    private static Object listenedModules;

    private static void addModuleListeners() {
        // Stored before the listeners are added; login compares the registry's current
        // ChannelProvider with it by reference.
        listenedModules = ModuleRegistry.get(ChannelProvider.class);
        ChatManager.getInstance().getConversationManager().addMessageListener(new NoOpIMListener());
        registerStatusListener();
        GroupNotificationCenter.getInstance().registerMemberListener();
        // 一些自定义消息会携带用户信息, update时同步到user sdk
        GroupUserInfoSync.register();
    }

    /**
     * A started client only gets a login call; a stopped one first gets listeners re-added if its
     * channel provider changed, then setCurrentUid before start, then the conversation list and
     * cloud games loaded.
     */
    public static void login(final String deviceId) {
        if (!UserInfoController.getInstance().isLoggedIn()) {
            return;
        }

        if (ChatManager.getInstance().isStarted()) {
            ChatManager.getInstance().getLoginService().login(deviceId);
        } else {
            // Reference comparison: a different ChannelProvider instance means the earlier
            // listeners sit on the old instance, so they are added to the new one.
            if (ModuleRegistry.get(ChannelProvider.class) != listenedModules) {
                addModuleListeners();
            }
            ChatManager.getInstance().setCurrentUid(deviceId);
            ChatManager.getInstance().start();

            ConversationListViewModel viewModel = AppViewModelStore.getViewModel(ConversationListViewModel.class);
            viewModel.getConversations();
            viewModel.getCloudGames();
        }

        // The push alias is bound only on API 21 and later; resetting the counter gives each login
        // a fresh set of retries.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            aliasRetryCount = 0;
            setAlias(deviceId);
        }
        lastResumeTime = System.currentTimeMillis();
        reportInstallOnce(deviceId);
    }

    /**
     * Token response body; the two annotation sets map the same JSON names for fastjson and Gson.
     */
    public static class TokenInfo {

        @JSONField(name = "token")
        @SerializedName("token")
        public String token;

        @JSONField(name = "expiredTime")
        @SerializedName("expiredTime")
        public long expiredTime;

    }

    static class TokenFetcher implements TokenProvider {

        @Override
        public void provideToken(@NonNull String deviceId, @Nullable AuthToken token, @NonNull final ResultCallback<AuthToken> callback) {
            Observable response;
            // With no token or an empty one, a new token is created for this deviceId and the
            // signed-in uid; otherwise the existing token string is sent to the refresh endpoint.
            if (token == null || TextUtils.isEmpty(token.getToken())) {
                HashMap<String, String> params = new HashMap<>();
                params.put("deviceId", deviceId);
                params.put("appUid", UserInfoController.getUidString());
                params.put("sdkVersion", "2");
                params.put("sdkSource", "0");
                response = MtopClient.getService(MainApi.class).createImToken(params);
            } else {
                HashMap<String, String> params = new HashMap<>();
                params.put("token", token.getToken());
                response = MtopClient.getService(MainApi.class).refreshImToken(params);
            }
            // parsed first, so the token reaches the IM client on the main thread (where its
            // channel service attaches)
            response.compose(new BaseMtopResponseTransformer<TokenInfo>(new TypeToken<TokenInfo>() {
                    }))
                    .compose(RxSchedulers.ioToMainTransformer())
                    .subscribe(new Consumer<TokenInfo>() {
                        @Override
                        public void accept(TokenInfo result) throws Exception {
                            // expiredTime is added to the current time, so it is taken as a
                            // duration in milliseconds; for example 3600000 received at time T
                            // gives an expiry of T + 3600000, one hour later.
                            callback.onSuccess(new AuthToken(result.token, System.currentTimeMillis() + result.expiredTime));
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Every failure reports the fixed code "4000" with the throwable's
                            // message.
                            callback.onFailure("4000", throwable.getMessage());
                        }
                    });
        }

    }

    /**
     * Retries run 3000 ms apart: failures seen with counts 0, 1 and 2 each schedule another
     * attempt and the counter rises after every failure, so at most four attempts are made per
     * login.
     */
    private static void setAlias(final String deviceId) {
        TaobaoRegister.setAlias(TalkApp.getContext(), deviceId, new ICallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (aliasRetryCount < 3) {
                    TalkApp.runDelay(() -> IMHelper.retrySetAlias(deviceId), 3000);
                }
                aliasRetryCount++;
            }
        });
    }


    /**
     * Returns an empty stream when no names are given; otherwise each subscription registers its
     * own handler for the names and unregisters it on dispose, so commands are seen only while
     * subscribed.
     */
    public static Observable<CustomCommand> observeCustomCommands(String... cmd) {
        if (cmd == null || cmd.length == 0) {
            return Observable.empty();
        }
        return Observable.create((ObservableOnSubscribe<Command>) emitter -> {
            CommandHandler commandHandler = msg -> {
                emitter.onNext(msg);
                return false;
            };
            ChatManager.getInstance().getCommandCenter().register(cmd, commandHandler);
            emitter.setDisposable(new Disposable() {
                @Override
                public void dispose() {
                    ChatManager.getInstance().getCommandCenter().unregister(cmd, commandHandler);
                }

                @Override
                public boolean isDisposed() {
                    return emitter.isDisposed();
                }
            });
        }).map(command -> {
            // Command data must be a JSON object string, or the JSONException ends the stream with
            // an error; missing numbers become 0, a missing cmdType an empty string, and content
            // is "null" when absent or not an object.
            JSONObject payload = new JSONObject(command.getData());
            CustomCommand customCommand = new CustomCommand();
            customCommand.cmdType = payload.optString("cmdType");
            customCommand.createTimeAt = payload.optLong("createTimeAt");
            customCommand.expireTimeAt = payload.optLong("expireTimeAt");
            customCommand.groupId = payload.optLong("groupId");
            customCommand.content = String.valueOf(payload.optJSONObject("content"));
            return customCommand;
        });
    }
}
