package cn.gardero.im.channel;

/**
 * The states of the long connection, one for each state of ChannelConnection's state machine.
 */
public enum ChannelStatus {
    INIT,
    DISPATCHING,
    CONNECTING,
    LOGINING,
    WORKING,
    LOGOUTING,
    DISCONNECTING,
    SUSPEND;

    /**
     * The name the state machine gives the state of this status, e.g. "WorkingState" for WORKING.
     */
    public static String translateStatus(ChannelStatus status) {
        String name = status.name();
        return name.charAt(0) + name.substring(1).toLowerCase() + "State";
    }
}
