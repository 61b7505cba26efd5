package base.framework.core.env.app;

import android.content.Context;

/**
 * The application context for code that runs outside any component (the stat logs); set by the
 * IM client when it starts.
 */
public final class ContextProvider {

    private static final ContextProvider INSTANCE = new ContextProvider();
    private volatile Context context;

    private ContextProvider() {
    }

    public static ContextProvider getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
