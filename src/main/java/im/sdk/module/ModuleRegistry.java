package im.sdk.module;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.chat.BaseModule;
import im.sdk.ImConfig;
import im.sdk.config.AppSettings;
import im.sdk.log.Logger;

/**
 * Modules and services of the SDK, looked up by the interface they were registered under.
 * Modules are created and started in registration order by init() and start(); a module
 * registered after init() is created at once.
 */
public final class ModuleRegistry {

    private static final String TAG = "ModuleRegistry";
    private static final ModuleRegistry INSTANCE = new ModuleRegistry();

    private final Map<Class<?>, Class<? extends BaseModule>> moduleClasses = new LinkedHashMap<>();
    private final Map<Class<?>, Object> instances = new LinkedHashMap<>();
    private final List<BaseModule> modules = new ArrayList<>();
    private ImConfig config;

    private ModuleRegistry() {
    }

    public static ModuleRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Registers a module class under its API; it is created by init() (or now, if init() ran).
     */
    public static synchronized void register(Class<?> api, Class<? extends BaseModule> moduleClass) {
        INSTANCE.moduleClasses.put(api, moduleClass);
        if (INSTANCE.config != null && !INSTANCE.instances.containsKey(api)) {
            INSTANCE.create(api, moduleClass);
        }
    }

    /**
     * Registers a ready service object under its API.
     */
    public static synchronized void registerService(Class<?> api, Object service) {
        INSTANCE.instances.put(api, service);
    }

    public static synchronized void init(ImConfig config) {
        INSTANCE.config = config;
        for (Map.Entry<Class<?>, Class<? extends BaseModule>> entry : new ArrayList<>(INSTANCE.moduleClasses.entrySet())) {
            if (!INSTANCE.instances.containsKey(entry.getKey())) {
                INSTANCE.create(entry.getKey(), entry.getValue());
            }
        }
    }

    public static void start() {
        for (BaseModule module : snapshot()) {
            module.onStart();
        }
    }

    public static void stop() {
        for (BaseModule module : snapshot()) {
            module.onStop();
        }
    }

    /**
     * Stops and destroys every module and forgets the modules and services, registrations
     * included; the config stays, so modules registered later are created at once again.
     */
    public static synchronized void destroy() {
        for (BaseModule module : INSTANCE.modules) {
            module.onStop();
            module.onDestroy();
        }
        INSTANCE.modules.clear();
        INSTANCE.instances.clear();
        INSTANCE.moduleClasses.clear();
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T get(Class<T> api) {
        return (T) INSTANCE.instances.get(api);
    }

    private static synchronized List<BaseModule> snapshot() {
        return new ArrayList<>(INSTANCE.modules);
    }

    private void create(Class<?> api, Class<? extends BaseModule> moduleClass) {
        try {
            BaseModule module = moduleClass.getConstructor().newInstance();
            instances.put(api, module);
            modules.add(module);
            module.init(api.getName(), null);
            module.onCreate(config);
        } catch (ReflectiveOperationException e) {
            Logger.error(TAG, "cannot create module %s", moduleClass.getName());
            throw new IllegalStateException(moduleClass.getName() + " needs a public no-arg constructor", e);
        }
    }

    public ImConfig getConfig() {
        return config;
    }

    public String getUid() {
        return config != null ? config.getUserId() : null;
    }

    public String getDeviceId() {
        return config != null ? config.getDeviceId() : null;
    }

    public String getAppId() {
        return config != null ? config.getAppId() : null;
    }

    public AppSettings getAppConfig() {
        AppSettings settings = config != null ? config.getConfig() : null;
        return settings != null ? settings : AppSettings.DEFAULT;
    }
}
