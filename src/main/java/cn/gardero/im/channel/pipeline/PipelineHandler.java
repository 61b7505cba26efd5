package cn.gardero.im.channel.pipeline;

/**
 * One step of the pipeline: upstream steps turn a Packet into frame bytes, downstream steps turn
 * frame bytes into a Packet. A step that throws stops the event; the error names the step.
 */
public interface PipelineHandler {
    String getName();

    Object handle(Object payload) throws Exception;
}
