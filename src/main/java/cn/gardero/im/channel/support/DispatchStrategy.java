package cn.gardero.im.channel.support;

/**
 * Marks the way the channel picks a connector; ChannelConnection's dispatching state holds the
 * rule itself (first untried connector of the list, else a random one after a failure).
 */
public interface DispatchStrategy {
}
