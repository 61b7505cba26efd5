package imsdk.lib.core.client;

import java.util.LinkedHashMap;
import java.util.Map;

import app.chat.BaseModule;
import app.chat.ChatApi;
import app.chat.ChatModule;
import cn.gardero.im.channel.ChannelController;
import cn.gardero.im.channel.ChannelModule;
import cn.gardero.im.channel.ChannelProvider;
import cn.gardero.im.core.conversation.ConversationModule;
import cn.gardero.im.group.GroupBizModule;
import im.kit.callback.ResultCallback;
import im.sdk.ImConfig;
import im.sdk.ImSdk;
import im.sdk.config.AppSettings;
import im.sdk.log.Logger;
import im.sdk.module.ErrorListener;
import im.sdk.module.MessageHandler;
import im.sdk.module.ModuleRegistry;
import im.sdk.session.SessionConfig;
import sdk.core.im.service.GroupApi;
import sdk.lib.im.base.command.CommandBus;

/**
 * The app's entry to the chat client. init() sets the SDK up from a ChatConfig; start() (after
 * setCurrentUid) gets the user's IM token, creates and starts the modules (command bus, channel,
 * chat, groups, then the app's own from registerModule) and opens the channel; login() switches
 * the user of a started client; logout() ends the modules.
 */
public final class ChatManager {

    private static final String TAG = "ChatManager";
    private static final ChatManager INSTANCE = new ChatManager();

    private final Map<Class<?>, Class<? extends BaseModule>> appModules = new LinkedHashMap<>();
    private final CommandBus commandCenter = new CommandBus();
    private volatile ImConfig config;
    private volatile boolean started;

    private ChatManager() {
    }

    public static ChatManager getInstance() {
        return INSTANCE;
    }

    /**
     * An app module, created when the client starts (after the SDK's own modules).
     */
    public void registerModule(Class<?> api, Class<? extends BaseModule> moduleClass) {
        appModules.put(api, moduleClass);
    }

    public void init(ChatConfig chatConfig) {
        ChatConfig.setInstance(chatConfig);
        new ImSdk()
                .setAppContext(chatConfig.getContext())
                .setDebug(chatConfig.isDebug())
                .setAppId(chatConfig.getAppId())
                .setAppKey(chatConfig.getAppKey())
                .setAppSecret(chatConfig.getAppSecret())
                .setEnvAndHosts(chatConfig.getEnv(), null)
                .setKeys(chatConfig.getCountFlags())
                .setConfig(AppSettings.DEFAULT)
                .setHandler(new MessageHandler())
                .setSessionConfig(new SessionConfig(chatConfig.getTokenProvider()))
                .setErrorListener(refreshOnRefusal(chatConfig.getErrorListener()))
                .init();
        config = ModuleRegistry.getInstance().getConfig();
        // modules made for an earlier config (another Application in this process) go
        started = false;
        ModuleRegistry.destroy();
        registerModules();
    }

    /**
     * A token the channel's login refuses (400002) is refreshed and the channel logs in with the
     * new one; when no token can be had, the app hears its session error 300002 (sign in again),
     * the gateway's answer as an IllegalStateException. Other errors go to the app as they are.
     */
    private ErrorListener refreshOnRefusal(final ErrorListener appListener) {
        return (code, message, throwable) -> {
            if (code != 400002 || !started) {
                if (appListener != null) {
                    appListener.onError(code, message, throwable);
                }
                return;
            }
            config.getSession().refresh(new ResultCallback<String>() {
                @Override
                public void onSuccess(String token) {
                    openChannel();
                }

                @Override
                public void onFailure(String failure, String reason) {
                    if (appListener != null) {
                        appListener.onError(300002, reason, new IllegalStateException(reason));
                    }
                }
            });
        };
    }

    public void setCurrentUid(String uid) {
        config.updateUserId(uid);
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Signed in with a valid IM token.
     */
    public boolean isReady() {
        return config != null && config.isReady();
    }

    /**
     * Gets the token, then starts the modules and opens the channel. A refused token is reported
     * to the error listener (ImConfig.emitError) and leaves the client stopped.
     */
    public void start() {
        config.getSession().refresh(new ResultCallback<String>() {
            @Override
            public void onSuccess(String token) {
                startModules();
                openChannel();
                started = true;
            }

            @Override
            public void onFailure(String code, String message) {
                Logger.error(TAG, "no IM token: %s %s", code, message);
                config.emitError(parseCode(code), message);
            }
        });
    }

    private static int parseCode(String code) {
        try {
            return Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private synchronized void startModules() {
        registerModules();
        ModuleRegistry.start();
    }

    /**
     * Creates the modules (once after init, and again after a logout), so that listeners can be
     * added to the managers before the client starts.
     */
    private synchronized void registerModules() {
        if (ModuleRegistry.get(ChannelProvider.class) == null) {
            ModuleRegistry.registerService(CommandBus.class, commandCenter);
            ModuleRegistry.register(ChannelProvider.class, ChannelModule.class);
            ModuleRegistry.get(ChannelProvider.class).addGlobalPushListener(commandCenter);
            ModuleRegistry.register(ChatApi.class, ChatModule.class);
            ModuleRegistry.register(GroupApi.class, GroupBizModule.class);
            for (Map.Entry<Class<?>, Class<? extends BaseModule>> entry : appModules.entrySet()) {
                ModuleRegistry.register(entry.getKey(), entry.getValue());
            }
        }
    }

    private void openChannel() {
        ChannelProvider channel = ModuleRegistry.get(ChannelProvider.class);
        if (channel instanceof ChannelController) {
            ((ChannelController) channel).resume();
        }
    }

    /**
     * Signs {@code uid} in on a started client: a new user gets a new token, the same user a
     * refreshed one when it expired, before the channel logs in again.
     */
    public void login(String uid) {
        if (uid != null && uid.equals(config.getUserId()) && config.isReady()) {
            openChannel();
            return;
        }
        // the same user's expired token is refreshed; another user gets a new one
        if (uid == null || !uid.equals(config.getUserId())) {
            config.getSession().clear();
        }
        setCurrentUid(uid);
        config.getSession().refresh(new ResultCallback<String>() {
            @Override
            public void onSuccess(String token) {
                ChannelProvider channel = ModuleRegistry.get(ChannelProvider.class);
                if (channel instanceof ChannelController) {
                    ((ChannelController) channel).pauseImmediately();
                }
                openChannel();
            }

            @Override
            public void onFailure(String code, String message) {
                config.emitError(parseCode(code), message);
            }
        });
    }

    /**
     * Forgets the user and the token. A started client also closes the channel and ends its
     * modules, with new ones made for the next user (the managers are there again, as after init);
     * a client that never started keeps the modules and the listeners added to them since init.
     */
    public void logout() {
        if (started) {
            started = false;
            ModuleRegistry.destroy();
            registerModules();
        }
        config.getSession().clear();
        config.clearUserId();
    }

    public ChatManager getLoginService() {
        return this;
    }

    public CommandBus getCommandCenter() {
        return commandCenter;
    }

    /**
     * Messages, conversations, drafts and files (the chat module).
     */
    public ChatApi getMessageManager() {
        return ModuleRegistry.get(ChatApi.class);
    }

    public ChatApi getConversationManager() {
        return getMessageManager();
    }

    public ConversationModule getConversationModule() {
        ChatApi chat = getMessageManager();
        return chat instanceof ChatModule ? ((ChatModule) chat).conversation : null;
    }

    public GroupApi getGroupManager() {
        return ModuleRegistry.get(GroupApi.class);
    }

    public app.im.message.MessageApi getMessageApi() {
        return ModuleRegistry.get(app.im.message.MessageApi.class);
    }
}
