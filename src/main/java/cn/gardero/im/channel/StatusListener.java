package cn.gardero.im.channel;

/**
 * Told, on the main thread, each time the channel moves from one status to another.
 */
public interface StatusListener {
    /**
     * @param extMsg the session id at the time of the change (null while not logged in)
     */
    void onStatusChanged(ChannelStatus oldStatus, ChannelStatus currStatus, String extMsg);
}
