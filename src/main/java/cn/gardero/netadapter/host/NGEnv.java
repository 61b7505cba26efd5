package cn.gardero.netadapter.host;

/**
 * The server environment the IM SDK talks to; res/xml/im_host_config lists the hosts of each.
 */
public enum NGEnv {
    ONLINE("online");

    private final String alias;

    NGEnv(String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }
}
