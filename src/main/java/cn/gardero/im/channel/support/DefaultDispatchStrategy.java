package cn.gardero.im.channel.support;

/**
 * The dispatching rule of ChannelConnection, as it is.
 */
public class DefaultDispatchStrategy implements DispatchStrategy {
}
