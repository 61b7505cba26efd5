package im.sdk.config;

import cn.gardero.netadapter.host.HostKey;
import im.sdk.ImConfig;

import java.util.EnumMap;
import java.util.Map;

/**
 * The IM server's hosts for this run, and the config of the SDK that uses them. ImSdk registers
 * them at init: the hosts given, or else those res/xml/im_host_config names for the config's env.
 */
public final class HostRegistry {
    private static final HostRegistry INSTANCE = new HostRegistry();

    private final Map<HostKey, String> hosts = new EnumMap<>(HostKey.class);
    private volatile ImConfig config;

    private HostRegistry() {
    }

    public static HostRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(ImConfig config, Map<HostKey, String> hosts) {
        this.config = config;
        this.hosts.clear();
        this.hosts.putAll(hosts != null ? hosts : HostKey.readConfig(config.getContext(), config.getEnv()));
    }

    /**
     * @return the host's address, or null when none is registered
     */
    public synchronized String getHost(HostKey key) {
        return hosts.get(key);
    }

    public ImConfig getConfig() {
        return config;
    }
}
