package im.sdk.storage;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import im.sdk.ImConfig;

/**
 * The SDK's stored settings (e.g. the channel's timeouts), kept in the "storage" preferences of
 * the SDK. A key that is not stored is looked up in the header values given by setHeaders, then
 * falls back to the caller's default.
 */
public class StorageManager {

    private final SharedPreferences preferences;
    private final Map<String, String> headers = new HashMap<>();

    public StorageManager(ImConfig config) {
        this.preferences = config.getNamedPreferences("storage");
    }

    public void setHeaders(Map<String, String> values) {
        synchronized (headers) {
            headers.clear();
            if (values != null) {
                headers.putAll(values);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defaultValue) {
        Object stored = preferences.getAll().get(key);
        if (stored != null && defaultValue != null && stored.getClass() == defaultValue.getClass()) {
            return (T) stored;
        }
        String header;
        synchronized (headers) {
            header = headers.get(key);
        }
        if (header != null && defaultValue != null) {
            try {
                if (defaultValue instanceof Long) {
                    return (T) Long.valueOf(header);
                } else if (defaultValue instanceof Integer) {
                    return (T) Integer.valueOf(header);
                } else if (defaultValue instanceof Float) {
                    return (T) Float.valueOf(header);
                } else if (defaultValue instanceof Boolean) {
                    return (T) Boolean.valueOf(header);
                } else if (defaultValue instanceof String) {
                    return (T) header;
                }
            } catch (NumberFormatException ignored) {
                // A header that does not parse leaves the default in force.
            }
        }
        return defaultValue;
    }

    /**
     * Drops every stored value (ImSdk does so when the environment changed since the last run).
     */
    public void clear() {
        preferences.edit().clear().commit();
    }
}
