package im.sdk.config;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Settings of the chat client: the chat types it handles (1 single, 2 group, 3 system), how many
 * messages it may send per minute, and extra parameters added to every stat log.
 */
public class AppSettings {

    public static final AppSettings DEFAULT = new AppSettings(
            new HashSet<>(Arrays.asList(1, 2, 3)), 60, Collections.<String, String>emptyMap());

    private final Set<Integer> supportedChatTypes;
    private final int sendRateLimit;
    private final Map<String, String> params;

    public AppSettings(Set<Integer> supportedChatTypes, int sendRateLimit, Map<String, String> params) {
        this.supportedChatTypes = Collections.unmodifiableSet(supportedChatTypes);
        this.sendRateLimit = sendRateLimit;
        this.params = Collections.unmodifiableMap(params);
    }

    public Set<Integer> getSupportedChatTypes() {
        return supportedChatTypes;
    }

    public int getSendRateLimit() {
        return sendRateLimit;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
