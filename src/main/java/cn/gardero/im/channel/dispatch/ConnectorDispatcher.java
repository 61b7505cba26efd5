package cn.gardero.im.channel.dispatch;

import cn.gardero.im.channel.Connector;

import java.util.List;

/**
 * Finds the connectors the channel may use; with none configured the channel connects to the
 * config's server connector.
 */
public interface ConnectorDispatcher {
    /**
     * @param forceRefresh true to skip any cached list
     */
    void dispatch(boolean forceRefresh, ConnectorCallback callback);

    interface ConnectorCallback {
        void onSuccess(List<Connector> connectors);

        void onFailure(int code, String message);
    }
}
