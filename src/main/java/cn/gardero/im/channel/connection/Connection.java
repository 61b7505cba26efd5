package cn.gardero.im.channel.connection;

/**
 * Marks the transport a channel config names; the pipeline opens plain TCP links
 * (cn.gardero.im.channel.pipeline.Connection).
 */
public interface Connection {
}
