package cn.gardero.im.channel;

import cn.gardero.netadapter.host.HostKey;
import im.sdk.ImConfig;
import im.sdk.config.HostRegistry;
import im.sdk.session.Session;

/**
 * The connector ChannelModule gives the channel: the IM server's long connection as the host
 * registry names it (HostKey.CHANNEL, "host:port"), and the session's IM token as the login key.
 * Both are read each time the channel connects, so a changed host or refreshed token is used.
 */
class ChannelDelegate extends Connector {
    private final ImConfig imConfig;

    ChannelDelegate(ImConfig imConfig) {
        super("default", null, null, 0);
        this.imConfig = imConfig;
    }

    @Override
    public String getKey() {
        Session session = imConfig.getSession();
        return session != null ? session.getToken() : null;
    }

    @Override
    public String getHost() {
        String address = HostRegistry.getInstance().getHost(HostKey.CHANNEL);
        int colon = address != null ? address.lastIndexOf(':') : -1;
        return colon > 0 ? address.substring(0, colon) : address;
    }

    @Override
    public int getPort() {
        String address = HostRegistry.getInstance().getHost(HostKey.CHANNEL);
        int colon = address != null ? address.lastIndexOf(':') : -1;
        try {
            return colon > 0 ? Integer.parseInt(address.substring(colon + 1).trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
