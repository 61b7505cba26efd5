/*
 * Video settings for a session: fps, bit rate, width, height and a gameTools string, made through
 * PlayConfigBuilder and read by GameRuntime's constructor when it creates the native channel.
 * Numbers left unset stay 0, and gameTools defaults to an empty string. After building, fps, bit
 * rate and gameTools can still be changed, but width and height are fixed.
 */
package com.renlaro.sdk;

public class PlayConfig {
    private int fps;
    private int bitRate;
    private int width;
    private int height;
    private String gameTools = "";

    public int getBitRate() {
        return bitRate;
    }

    public int getFps() {
        return fps;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public String toString() {
        return "PlayConfig{" +
                "fps=" + fps +
                ", bitRate=" + bitRate +
                ", width=" + width +
                ", height=" + height +
                ", gameTools=" + gameTools +
                '}';
    }

    /**
     * Copies the builder's values at build time; later builder changes do not affect this
     * instance.
     */
    private PlayConfig(PlayConfigBuilder builder) {
        fps = builder.fps;
        bitRate = builder.bitRate;
        width = builder.width;
        height = builder.height;
        gameTools = builder.gameTools;
    }

    /**
     * A change made after GameRuntime was constructed does not reach the channel, because the
     * constructor reads these values once.
     */
    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public void setGameTools(String gameTools) {
        this.gameTools = gameTools;
    }

    /**
     * Ignores the stored field, so after setGameTools callers still get an empty string, while
     * toString shows the stored value.
     */
    public String getGameTools() {
        // game tools are not passed on
        return "";
    }

    public static final class PlayConfigBuilder {
        private int fps;
        private int bitRate;
        private int width;
        private int height;
        private String gameTools = "";

        public PlayConfigBuilder() {
        }

        public PlayConfigBuilder setBitRate(int bitRate) {
            this.bitRate = bitRate;
            return this;
        }

        public PlayConfigBuilder setFps(int fps) {
            this.fps = fps;
            return this;
        }

        public PlayConfigBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        public PlayConfigBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        public PlayConfigBuilder setGameTools(String gameTools) {
            this.gameTools = gameTools;
            return this;
        }

        /**
         * Each call returns a new instance with the builder's current values, so one builder can
         * make several configs.
         */
        public PlayConfig build() {
            return new PlayConfig(this);
        }


    }
}
