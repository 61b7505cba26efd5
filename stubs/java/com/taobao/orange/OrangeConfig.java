// Stand-in for the Orange remote-config SDK (Taobao, no public registry): an in-memory config
// store. Values come from updateConfig/updateCustomConfig (what a config push does; tests and the
// launcher call them), else from the system property "orange.<key>" (what the server would hold). Listeners hear each update of their namespaces, and once the store is
// initialised a new listener is told the namespace's current config at once.
package com.taobao.orange;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrangeConfig {
    private static final OrangeConfig INSTANCE = new OrangeConfig();

    private final Map<String, Map<String, String>> configs = new HashMap<>();
    private final Map<String, String> customConfigs = new HashMap<>();
    private final Map<String, List<e_2>> listeners = new HashMap<>();
    private OConfig config;

    public static OrangeConfig getInstance() {
        return INSTANCE;
    }

    public void init(Context context, OConfig config) {
        List<String> namespaces;
        synchronized (this) {
            this.config = config;
            namespaces = new ArrayList<>(listeners.keySet());
        }
        for (String namespace : namespaces) {
            notifyListeners(namespace);
        }
    }

    public synchronized String getConfig(String namespace, String key, String defaultValue) {
        Map<String, String> values = configs.get(namespace);
        String value = values == null ? null : values.get(key);
        return value == null ? System.getProperty("orange." + key, defaultValue) : value;
    }

    public synchronized String getCustomConfig(String namespace, String defaultValue) {
        String value = customConfigs.get(namespace);
        return value == null ? defaultValue : value;
    }

    /** append: the listener joins those already registered for the namespaces. */
    public void registerListener(String[] namespaces, e_2 listener, boolean append) {
        boolean ready;
        synchronized (this) {
            for (String namespace : namespaces) {
                List<e_2> list = listeners.get(namespace);
                if (list == null) {
                    list = new ArrayList<>();
                    listeners.put(namespace, list);
                }
                if (!append) {
                    list.clear();
                }
                if (!list.contains(listener)) {
                    list.add(listener);
                }
            }
            ready = config != null;
        }
        if (ready) {
            for (String namespace : namespaces) {
                listener.onConfigUpdate(namespace, Collections.singletonMap("fromCache", "true"));
            }
        }
    }

    public synchronized void unregisterListener(String[] namespaces, e_2 listener) {
        for (String namespace : namespaces) {
            List<e_2> list = listeners.get(namespace);
            if (list != null) {
                list.remove(listener);
            }
        }
    }

    /** Replaces the key/value config of a namespace and tells its listeners. */
    public void updateConfig(String namespace, Map<String, String> values) {
        synchronized (this) {
            configs.put(namespace, new HashMap<>(values));
        }
        notifyListeners(namespace);
    }

    /** Replaces the whole-text config of a namespace and tells its listeners. */
    public void updateCustomConfig(String namespace, String content) {
        synchronized (this) {
            customConfigs.put(namespace, content);
        }
        notifyListeners(namespace);
    }

    private void notifyListeners(String namespace) {
        List<e_2> list;
        synchronized (this) {
            List<e_2> registered = listeners.get(namespace);
            list = registered == null ? Collections.<e_2>emptyList() : new ArrayList<>(registered);
        }
        for (e_2 listener : list) {
            listener.onConfigUpdate(namespace, Collections.singletonMap("fromCache", "false"));
        }
    }
}
