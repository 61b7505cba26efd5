package app.chat;

import im.sdk.ImConfig;

/**
 * A part of the SDK with a life cycle: onCreate (with the SDK config), onStart, onStop,
 * onDestroy. Modules registered in ModuleRegistry are built with the no-arg constructor and get
 * onCreate from the registry; sub-modules built with a config (ChatModule's) are created at once.
 */
public abstract class BaseModule {

    private ImConfig sdkContext;
    private String name;
    private String data;
    private volatile boolean started;

    public BaseModule() {
    }

    public BaseModule(ImConfig config) {
        onCreate(config);
    }

    /**
     * Records the name the module is registered under and its configuration data, if any.
     */
    public void init(String name, String data) {
        this.name = name;
        this.data = data;
    }

    public void onCreate(ImConfig config) {
        this.sdkContext = config;
    }

    public void onStart() {
        started = true;
    }

    public void onStop() {
        started = false;
    }

    public void onDestroy() {
        started = false;
    }

    public boolean hasStart() {
        return started;
    }

    public ImConfig getSdkContext() {
        return sdkContext;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{name=" + name + ", data=" + data + ", started=" + started + '}';
    }
}
