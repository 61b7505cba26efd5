package cn.gardero.im.channel.pipeline;

/**
 * What passes through the pipeline: the packet being written, or the frame that was read.
 */
public class PipelineEvent {
    private final Object payload;

    public PipelineEvent(Object payload) {
        this.payload = payload;
    }

    public Object getPayload() {
        return payload;
    }
}
