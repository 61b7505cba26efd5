/*
 * Base listener that re-reads one key whenever the default namespace in OrangeHelper is updated,
 * and hands its value to onValueChanged.
 */
package com.dravira.earlyaccess.orange;

import com.taobao.orange.OrangeConfig;
import com.taobao.orange.e_2;

import java.util.Map;

public abstract class ConfigListener implements e_2{
    final String key;
    final String defaultValue;
    public ConfigListener(String key, Object defaultValue) {
        this.key = key;
        // String.valueOf turns 5 into "5" and null into "null".
        this.defaultValue = String.valueOf(defaultValue);
    }

    @Override
    public void onConfigUpdate(String namespace, Map<String, String> map) {
        if (OrangeHelper.defaultNamespace.equals(namespace)) {
            // The update map is ignored and the value is fetched again, so an unchanged key can be
            // reported again.
            onValueChanged(key,OrangeConfig.getInstance().getConfig(namespace, key, defaultValue));
        }
    }

    public abstract void onValueChanged(String key, String value);
}
