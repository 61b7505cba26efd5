/*
 * Holds the SDK-wide settings and shared objects: context, app credentials, device and user ids,
 * environment, session, storage manager and listeners. ImSdk fills these in through
 * package-private setters before and during init, and other code reads them through public
 * getters. User id changes go through synchronized methods and are fanned out to the registered
 * ModuleListener instances. Errors are logged and counted with a stat event, then handed to the
 * ErrorListener through DelayedTasks. Preference files share a fixed name prefix, so the context
 * must be set before any preference call.
 */
package im.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import im.sdk.storage.StorageManager;
import im.sdk.log.Logger;
import im.sdk.module.ErrorListener;
import im.sdk.module.MessageHandler;
import im.sdk.module.ModuleListener;
import im.sdk.module.StateListener;
import im.sdk.config.AppSettings;
import im.sdk.task.DelayedTasks;
import im.sdk.session.Session;

import cn.gardero.im.common.stat.BizLogBuilder;
import cn.gardero.netadapter.host.NGEnv;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ImConfig {

    /**
     * The Preference key prefix.
     */
    private static final String PREFERENCE_PREFIX = "cn.gardero.im";

    /**
     * Log tag used by emitGlobalError.
     */
    public static final String TAG = "Context";

    /**
     * The Context.
     */
    private Context context;
    /**
     * The Debug.
     */
    private boolean debug;
    /**
     * The App key.
     */
    private String appKey;
    /**
     * The App id.
     */
    private String appId;
    /**
     * The App secret.
     */
    private String appSecret;
    /**
     * The User id.
     */
    private String userId;
    /**
     * The Device id.
     */
    private String deviceId = "1";
    /**
     * The Manager.
     */
    private StorageManager manager;
    /**
     * The Names.
     */
    private List<String> names;
    /**
     * The Config.
     */
    private AppSettings config;
    /**
     * The Listener.
     */
    private StateListener listener;
    /**
     * The User id listeners.
     */
    private List<ModuleListener> userIdListeners = new ArrayList<>();
    /**
     * The Error listener.
     */
    private ErrorListener errorListener;
    /**
     * The Keys.
     */
    private Set<String> keys;
    /**
     * The Session.
     */
    private Session session;
    /**
     * The Env.
     */
    private NGEnv env;
    /**
     * The Handler.
     */
    MessageHandler handler;
    /**
     * The Error codes.
     */
    Set<Integer> errorCodes;
    /**
     * The Flags.
     */
    int flags;


    /**
     * ImSdk passes the application context here, not the caller's own context.
     */
    void setContext(Context context) {
        this.context = context;
    }

    public String getAppId() {
        return appId;
    }

    void setAppId(String appId) {
        this.appId = appId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Replaces the default "1", which applies until ImSdk.init runs initDeviceId.
     */
    void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public int getFlags() {
        return flags;
    }

    public NGEnv getEnv() {
        return env;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public List<String> getNames() {
        return names;
    }

    public AppSettings getConfig() {
        return config;
    }

    /**
     * Opens the preference file named by the prefix alone; ImSdk keeps the device id, activation
     * data and last env there.
     */
    public SharedPreferences getPreferences() {
        return getNamedPreferences(null);
    }

    public Set<Integer> getErrorCodes() {
        return errorCodes;
    }

    public Session getSession() {
        return session;
    }

    public Set<String> getKeys() {
        return keys;
    }

    public MessageHandler getHandler() {
        return handler;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * Ready means a non-empty user id and a valid session; the session must already have been set
     * through ImSdk.setSessionConfig, because it is dereferenced without a null check.
     */
    public boolean isReady() {
        if (TextUtils.isEmpty(userId)) {
            return false;
        }

        if (!session.isValid()) {
            return false;
        }

        return true;
    }

    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    void setKeys(Set<String> keys) {
        this.keys = keys;
    }

    public String getUserId() {
        return userId;
    }

    public StorageManager getManager() {
        return manager;
    }

    public Context getContext() {
        return context;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public StateListener getListener() {
        return listener;
    }

    void setSession(Session session) {
        this.session = session;
    }

    /**
     * Example: name "chat" opens the app-private file "cn.gardero.im.chat", and null opens
     * "cn.gardero.im"; setContext must have run first, because context is dereferenced directly.
     */
    public SharedPreferences getNamedPreferences(String name) {
        String fullName;
        if (name != null) {
            fullName = PREFERENCE_PREFIX + '.' + name;
        } else {
            fullName = PREFERENCE_PREFIX;
        }
        return context.getSharedPreferences(fullName, Context.MODE_PRIVATE);
    }

    void setManager(StorageManager manager) {
        this.manager = manager;
    }

    void setEnv(NGEnv env) {
        this.env = env;
    }

    /**
     * ArrayList.remove drops only the first occurrence, so a listener added twice needs two
     * removals.
     */
    public void removeUserIdListener(ModuleListener listener) {
        if (listener != null) {
            userIdListeners.remove(listener);
        }
    }

    void setConfig(AppSettings config) {
        this.config = config;
    }

    void setDebug(boolean debug) {
        this.debug = debug;
    }

    void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * Returns true only when the id actually differs; TextUtils.equals treats two nulls as equal,
     * so setting the same id twice notifies listeners once.
     */
    public synchronized boolean updateUserId(String userId) {
        if (!TextUtils.equals(userId, this.userId)) {
            String oldUserId = this.userId;
            setUserId(userId);
            // Listeners run synchronously, in registration order, while this object's lock is
            // held.
            notifyUserIdChanged(this.userId, oldUserId);
            return true;
        }
        return false;
    }

    /**
     * Does nothing and notifies no one when no user id is set.
     */
    public synchronized void clearUserId() {
        String oldUserId = this.userId;
        if (oldUserId != null) {
            this.userId = null;
            // userId is already null at this point, so listeners receive null as the new id and
            // the cleared id as the old one.
            notifyUserIdChanged(userId, oldUserId);
        }
    }

    public void setNames(List<String> names) {
        this.names = names;
    }

    void setHandler(MessageHandler handler) {
        this.handler = handler;
    }

    void setErrorCodes(Set<Integer> errorCodes) {
        this.errorCodes = errorCodes;
    }

    void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * Null listeners are ignored, and duplicates are kept and notified once per registration.
     */
    public void addUserIdListener(ModuleListener listener) {
        if (listener != null) {
            userIdListeners.add(listener);
        }
    }

    /**
     * Iterates the live ArrayList directly, so callbacks must not add or remove listeners while it
     * runs.
     */
    public void notifyUserIdChanged(String newUserId, String oldUserId) {
        for (ModuleListener listener : userIdListeners) {
            listener.onUserIdChanged(newUserId, oldUserId);
        }
    }

    /**
     * Shorthand for emitGlobalError with no throwable.
     */
    public void emitError(final int code, final String message) {
        emitGlobalError(code, message, null);
    }

    /**
     * Logging and the stat report happen on the caller's thread; only the listener call is passed
     * to DelayedTasks.post.
     */
    public void emitGlobalError(final int code, final String message, @Nullable final Throwable throwable) {
        Logger.error(TAG, "emit global error: [%d] %s", code, message);
        BizLogBuilder.stat("global_error")
                .put("code", code)
                .report();
        // Copying the field means the posted task uses the listener that was set when the error
        // was raised, even if it is replaced before the task runs.
        final ErrorListener listener = this.errorListener;
        if (listener != null) {
            DelayedTasks.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(code, message, throwable);
                }
            });
        }
    }
}
