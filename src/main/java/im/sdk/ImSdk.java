package im.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import im.sdk.storage.StorageManager;
import cn.gardero.im.common.stat.Analytics;
import im.sdk.log.Logger;
import im.sdk.module.ErrorListener;
import im.sdk.module.MessageHandler;
import im.sdk.module.ModuleRegistry;
import im.sdk.module.StateListener;
import im.sdk.config.AppSettings;
import im.sdk.config.HostRegistry;
import im.sdk.config.ModuleInfo;
import im.sdk.session.Session;
import im.sdk.session.SessionConfig;
import im.sdk.util.SessionManager;
import im.sdk.util.Version;

import cn.gardero.im.common.stat.BizLogBuilder;
import cn.gardero.netadapter.host.HostKey;
import cn.gardero.netadapter.host.NGEnv;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Builder-style entry point. Every setter returns this, and init must come last because it reads
 * the context, env, debug flag and hosts set before it.
 */
public final class ImSdk {

    private static final String lastEnvKey = "last_env";

    private static final String deviceIdKey = "device_id";

    private static final String activateTimeKey = "activate_time";

    private static final String activateVersionKey = "activate_version";

    private static final String latestVersionKey = "latest_version";

    private Map<HostKey, String> hosts;

    /**
     * The App context.
     */
    private ImConfig config = new ImConfig();


    /**
     * Clears storage when the env saved by the previous run differs from the current one, so data
     * from one env is never read under another. The first run only records the env. setEnvAndHosts
     * must run before init, because getEnv() is dereferenced.
     */
    private void checkLastEnv() {
        StorageManager manager = new StorageManager(config);

        String lastEnv = config.getPreferences().getString(lastEnvKey, null);
        if (lastEnv == null || !lastEnv.equals(config.getEnv().name())) {
            if (lastEnv != null) {
                // Since the env has changed, clear the storage
                manager.clear();
            }

            config.getPreferences()
                    .edit()
                    .putString(lastEnvKey, config.getEnv().name())
                    .apply();
        }

        // Headers are attached, and the manager is published, only after any clearing has
        // finished.
        manager.setHeaders(HeaderParams.values);
        config.setManager(manager);
    }

    /**
     * Sets app context.
     *
     * @param context the context
     * @return this instance
     */
    public ImSdk setAppContext(Context context) {
        // The application context is stored instead of the given one, so a passed-in Activity is
        // not held for the config's lifetime.
        config.setContext(context.getApplicationContext());
        return this;
    }

    /**
     * Sets keys.
     *
     * @param keys the keys
     * @return this instance
     */
    public ImSdk setKeys(Set<String> keys) {
        config.setKeys(keys);
        return this;
    }

    /**
     * Sets app secret.
     *
     * @param appSecret the app secret
     * @return this instance
     */
    public ImSdk setAppSecret(String appSecret) {
        config.setAppSecret(appSecret);
        return this;
    }

    /**
     * A device id is made once and kept in preferences. The first run also records the activation
     * time and version. Later runs only move latestVersionKey forward: a stored "1.8.5" or a newer
     * version is left alone, while an older or missing value is rewritten as "1.8.5".
     */
    private void initDeviceId() {
        SharedPreferences preferences = config.getPreferences();
        String deviceId = preferences.getString(deviceIdKey, null);

        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            preferences.edit()
                    .putString(deviceIdKey, deviceId)
                    .putLong(activateTimeKey, System.currentTimeMillis())
                    .putString(activateVersionKey, "1.8.5")
                    .putString(latestVersionKey, "1.8.5")
                    .apply();
        } else {
            String latest = preferences.getString(latestVersionKey, null);
            boolean changed = false;
            if (latest != null) {
                Version version = Version.parse(latest);
                changed = (Version.parse("1.8.5").compareTo(version) > 0);
            } else {
                changed = true;
            }

            if (changed) {
                preferences.edit().putString(latestVersionKey, "1.8.5").apply();
            }
        }
        // Runs after both branches, so the config always ends up with the stored or the fresh id.
        config.setDeviceId(deviceId);
    }

    /**
     * Sets debug.
     *
     * @param debug the debug
     * @return this instance
     */
    public ImSdk setDebug(boolean debug) {
        config.setDebug(debug);
        return this;
    }

    /**
     * Sets app key.
     *
     * @param appKey the app key
     * @return this instance
     */
    public ImSdk setAppKey(String appKey) {
        config.setAppKey(appKey);
        return this;
    }

    private void printBanner() {
        Logger.info("common", "IM SDK initialized. \n-----------------------------\n"
                + String.format("  - version: %s, build: %s\n", "1.8.5", "14148819")
                + String.format("  - appId: %s, deviceId: %s\n", config.getAppId(), config.getDeviceId())
                + String.format("  - env: %s (%s)\n", config.getEnv().name(), config.getEnv().getAlias())
                + String.format("    - %s: %s\n", ModuleInfo.PRIMARY.getName(), ModuleInfo.PRIMARY.getValue())
                + String.format("    - %s: %s\n", ModuleInfo.SECONDARY.getName(), ModuleInfo.SECONDARY.getValue())
                + String.format("    - %s: %s\n", ModuleInfo.TERTIARY.getName(), ModuleInfo.TERTIARY.getValue())
                + "  - quickstart doc: https://sdk-docs.example/quickstart\n"
                + "-----------------------------");
    }

    /**
     * Sets listener.
     *
     * @param listener the listener
     * @return this instance
     */
    public ImSdk setListener(StateListener listener) {
        config.setListener(listener);
        return this;
    }

    /**
     * Sets handler.
     *
     * @param handler the handler
     * @return this instance
     */
    public ImSdk setHandler(MessageHandler handler) {
        config.setHandler(handler);
        return this;
    }

    /**
     * Sets error codes.
     *
     * @param errorCodes the error codes
     * @return this instance
     */
    public ImSdk setErrorCodes(Set<Integer> errorCodes) {
        config.setErrorCodes(errorCodes);
        return this;
    }

    /**
     * Sets flags.
     *
     * @param flags the flags
     * @return this instance
     */
    public ImSdk setFlags(int flags) {
        config.setFlags(flags);
        return this;
    }

    /**
     * Sets session config.
     *
     * @param sessionConfig the session config
     * @return this instance
     */
    public ImSdk setSessionConfig(SessionConfig sessionConfig) {
        // Each call builds a new Session that replaces any earlier one.
        Session session = new Session(config, sessionConfig);
        config.setSession(session);
        return this;
    }

    /**
     * Sets app id.
     *
     * @param appId the app id
     * @return this instance
     */
    public ImSdk setAppId(String appId) {
        config.setAppId(appId);
        return this;
    }

    /**
     * Sets env and hosts.
     *
     * @param env   the env
     * @param hosts the hosts
     * @return this instance
     */
    public ImSdk setEnvAndHosts(NGEnv env, Map<HostKey, String> hosts) {
        config.setEnv(env);
        this.hosts = hosts;
        return this;
    }

    /**
     * Sets config.
     *
     * @param appSettings the app settings
     * @return this instance
     */
    public ImSdk setConfig(AppSettings appSettings) {
        config.setConfig(appSettings);
        return this;
    }

    /**
     * Sets names.
     *
     * @param names the names
     * @return this instance
     */
    public ImSdk setNames(List<String> names) {
        config.setNames(names);
        return this;
    }

    /**
     * Sets error listener.
     *
     * @param errorListener the error listener
     * @return this instance
     */
    public ImSdk setErrorListener(ErrorListener errorListener) {
        config.setErrorListener(errorListener);
        return this;
    }

    /**
     * Initialize IM SDK.
     */
    public void init() {
        // The log level comes from the debug flag, so setDebug only takes effect if called before
        // init.
        int logLevel = config.isDebug() ? 1 : 16;
        Logger.setLevel(logLevel);

        // Both steps read preferences through the context, so setAppContext must come first. The
        // device id is set before the banner prints it. Storage is cleared for an env change
        // before the session manager and modules start.
        initDeviceId();
        checkLastEnv();

        SessionManager.init(config);
        Analytics.getInstance().init(config.getContext());
        HostRegistry.getInstance().register(config, hosts);

        printBanner();
        // Modules are initialized before they are started. The initialize stat is sent only after
        // startup.
        ModuleRegistry.init(config);
        ModuleRegistry.start();

        BizLogBuilder.stat("initialize").commitAndEnqueue();
    }
}
