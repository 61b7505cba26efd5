// Stand-in for the UC WebView core SDK (no public registry): the setup of the web core. The
// stand-in keeps the parameters, never downloads a core (the update URL is ignored), and on
// start() reports the system core as ready through the "switch" event.
package com.uc.webview.export.utility;

import android.webkit.ValueCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetupTask {
    private final Map<String, Object> params = new HashMap<>();
    private final Map<String, List<ValueCallback<SetupTask>>> events = new HashMap<>();

    public SetupTask setup(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public SetupTask onEvent(String event, ValueCallback<SetupTask> callback) {
        List<ValueCallback<SetupTask>> list = events.get(event);
        if (list == null) {
            list = new ArrayList<>();
            events.put(event, list);
        }
        list.add(callback);
        return this;
    }

    public void start() {
        List<ValueCallback<SetupTask>> list = events.get("switch");
        if (list != null) {
            for (ValueCallback<SetupTask> callback : list) {
                callback.onReceiveValue(this);
            }
        }
    }
}
