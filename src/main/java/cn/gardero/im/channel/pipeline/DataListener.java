package cn.gardero.im.channel.pipeline;

import cn.gardero.im.channel.engine.Packet;
import cn.gardero.im.channel.exception.ChannelException;

import java.util.Collection;

/**
 * Told about the packets passing the pipeline: those read, those written (onEvent), and the ones
 * a handler failed on, upstream (writing) or downstream (reading).
 */
public interface DataListener {
    void onReceive(PipelineEvent event, Collection<Packet> packets);

    void onEvent(PipelineEvent event);

    void onUpstreamException(PipelineEvent event, ChannelException e);

    void onDownstreamException(PipelineEvent event, ChannelException e);
}
