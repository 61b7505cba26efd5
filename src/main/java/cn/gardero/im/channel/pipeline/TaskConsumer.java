package cn.gardero.im.channel.pipeline;

/**
 * Runs the pipeline's tasks, one at a time, in the order given.
 */
public interface TaskConsumer {
    void execute(PipelineTask task);
}
