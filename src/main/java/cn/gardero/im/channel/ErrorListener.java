package cn.gardero.im.channel;

import androidx.annotation.Nullable;

import cn.gardero.im.channel.exception.ChannelException;

/**
 * Told of channel errors: 400 no connector, 401 login refused or reconnects used up, 598 heartbeat lost.
 */
public interface ErrorListener {
    void onError(int code, String extMsg, @Nullable ChannelException cause);
}
