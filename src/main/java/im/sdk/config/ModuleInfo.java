package im.sdk.config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's parts and the server modules its requests go to: a name and a value (a version for
 * the SDK parts, the path prefix for the server modules). HttpClient records the module of a
 * request by name.
 */
public enum ModuleInfo {
    PRIMARY("im-core", "1.8.5"),
    SECONDARY("im-channel", "1.8.5"),
    TERTIARY("netadapter", "1.8.5"),
    DEFAULT("cs", "cs/app"),
    API_BASE("cs-log", "cs/app"),
    APP_SERVICE("app", "cs/app");

    /**
     * Paging of the offline lists (commands, messages): the server hands out at most this many
     * per call.
     */
    public static final Map<String, Object> DEFAULT_PARAMS;

    static {
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", 100);
        DEFAULT_PARAMS = Collections.unmodifiableMap(params);
    }

    private final String name;
    private final String value;

    ModuleInfo(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
