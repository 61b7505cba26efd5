package imsdk.api.core.channel;

/**
 * Something with a connection that reports when it comes up and when it goes down.
 */
public interface ChannelStatusSource {
    void setStatusCallback(StatusCallback callback);

    interface StatusCallback {
        void onConnected();

        void onDisconnected();
    }
}
