package cn.gardero.im.channel.pipeline;

/**
 * A unit of pipeline work (connect, write, close), run in order on the engine thread.
 */
public interface PipelineTask {
    void run();
}
