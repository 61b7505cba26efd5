package app.chat;

import im.sdk.ImConfig;
import im.sdk.concurrent.task.TaskRunner;
import im.sdk.config.AppSettings;

/**
 * Base of the data models (messages, conversations, drafts): the SDK config, its settings, and
 * post() to hand results back on the main thread.
 */
public abstract class BaseDataModule {

    protected final String tag = getClass().getSimpleName();
    private final ImConfig sdkContext;
    private final TaskRunner mainThread = new TaskRunner();

    public BaseDataModule(ImConfig sdkContext) {
        this.sdkContext = sdkContext;
    }

    public ImConfig getSdkContext() {
        return sdkContext;
    }

    public AppSettings getConfig() {
        AppSettings settings = sdkContext.getConfig();
        return settings != null ? settings : AppSettings.DEFAULT;
    }

    public void post(Runnable task) {
        mainThread.execute(task);
    }
}
