/*
 * Listener that treats its key as a whole config namespace. On updates to that namespace, it
 * passes the namespace's custom config content, or the stored default, to onValueChanged.
 */
package com.dravira.earlyaccess.orange;

import androidx.annotation.NonNull;

import com.taobao.orange.OrangeConfig;
import com.taobao.orange.e_2;

import java.util.Map;

public abstract class StringConfigListener implements e_2 {
    private final @NonNull String key;
    private final String defaultValue;

    public StringConfigListener(@NonNull String key, Object defaultValue) {
        this.key = key;
        this.defaultValue = String.valueOf(defaultValue);
    }

    public abstract void onValueChanged(String value);

    public String[] getKeys() {
        // OrangeHelper uses this as the namespace list for both registration and removal.
        return new String[]{key};
    }

    @Override
    public void onConfigUpdate(String namespace, Map<String, String> map) {
        // Updates for other namespaces are ignored.
        if (key.equals(namespace)) {
            onValueChanged(OrangeConfig.getInstance().getCustomConfig(namespace, defaultValue));
        }
    }
}
