package cn.gardero.im.channel;

/**
 * Opens and suspends the channel: resume() connects and logs in, pause() suspends after the
 * config's delay, pauseImmediately() at once.
 */
public interface ChannelController {
    boolean isStarted();

    void pause();

    void pauseImmediately();

    void resume();
}
