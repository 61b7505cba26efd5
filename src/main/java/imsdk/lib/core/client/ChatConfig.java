package imsdk.lib.core.client;

import android.content.Context;

import java.util.Collections;
import java.util.Set;

import cn.gardero.im.core.message.model.MessageLocalModel;
import cn.gardero.netadapter.host.NGEnv;
import im.draft.store.LocalDraftStore;
import im.sdk.ImConfig;
import im.sdk.module.ErrorListener;

/**
 * Settings the app gives the chat client (create() ... ChatManager.init), and, once the chat
 * module started (init(ImConfig)), the local stores built from them: drafts and messages.
 */
public class ChatConfig {

    private static volatile ChatConfig instance;

    private Context context;
    private boolean debug;
    private String deviceId;
    private String macAddress;
    private Set<String> countFlags = Collections.emptySet();
    private NGEnv env;
    private String appId;
    private String appVersion;
    private String appKey;
    private String appSecret;
    private int timeout;
    private ErrorListener errorListener;
    private TokenProvider tokenProvider;

    private LocalDraftStore localDraftStore;
    private MessageLocalModel messageModel;

    public static ChatConfig create() {
        return new ChatConfig();
    }

    /**
     * The config ChatManager was started with (a default one before that).
     */
    public static ChatConfig getInstance() {
        if (instance == null) {
            synchronized (ChatConfig.class) {
                if (instance == null) {
                    instance = new ChatConfig();
                }
            }
        }
        return instance;
    }

    static void setInstance(ChatConfig config) {
        instance = config;
    }

    /**
     * Opens the stores of the SDK config; later calls keep the stores already open.
     */
    public synchronized void init(ImConfig config) {
        if (localDraftStore == null) {
            localDraftStore = new LocalDraftStore(config);
            messageModel = new MessageLocalModel(config);
        }
    }

    public LocalDraftStore getLocalDraftStore() {
        return localDraftStore;
    }

    public MessageLocalModel getMessageModel() {
        return messageModel;
    }

    public ChatConfig context(Context context) {
        this.context = context;
        return this;
    }

    public ChatConfig debug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public ChatConfig deviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public ChatConfig macAddress(String macAddress) {
        this.macAddress = macAddress;
        return this;
    }

    /**
     * Data types whose messages count as unread although the app marks them otherwise (e.g.
     * "system_tips").
     */
    public ChatConfig countFlags(Set<String> countFlags) {
        this.countFlags = countFlags;
        return this;
    }

    public ChatConfig env(NGEnv env) {
        this.env = env;
        return this;
    }

    public ChatConfig appId(String appId) {
        this.appId = appId;
        return this;
    }

    public ChatConfig appVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public ChatConfig appKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    /**
     * Request timeout, in seconds.
     */
    public ChatConfig timeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public ChatConfig appSecret(String appSecret) {
        this.appSecret = appSecret;
        return this;
    }

    public ChatConfig errorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
        return this;
    }

    public ChatConfig tokenProvider(TokenProvider tokenProvider) {
        this.tokenProvider = tokenProvider;
        return this;
    }

    Context getContext() {
        return context;
    }

    boolean isDebug() {
        return debug;
    }



    Set<String> getCountFlags() {
        return countFlags;
    }

    NGEnv getEnv() {
        return env;
    }

    String getAppId() {
        return appId;
    }


    String getAppKey() {
        return appKey;
    }

    String getAppSecret() {
        return appSecret;
    }


    ErrorListener getErrorListener() {
        return errorListener;
    }

    TokenProvider getTokenProvider() {
        return tokenProvider;
    }
}
