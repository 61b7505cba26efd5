package cn.gardero.im.channel.stat;

import cn.gardero.im.channel.exception.ChannelException;
import cn.gardero.im.common.stat.BizLogBuilder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reports the channel's events (connect, login, publish, push ...) as tech logs named
 * "channel_<action>", each with the common params of the current connect chain.
 */
public final class Tracker {
    private static final Tracker INSTANCE = new Tracker();

    private final Map<String, Object> commonParams = new ConcurrentHashMap<>();

    private Tracker() {
    }

    public static Tracker getInstance() {
        return INSTANCE;
    }

    public void setCommonParam(String key, Object value) {
        if (key != null && value != null) {
            commonParams.put(key, value);
        }
    }

    public void removeCommonParam(String key) {
        commonParams.remove(key);
    }

    public TrackEvent newEvent() {
        return new TrackEvent();
    }

    public class TrackEvent {
        private String action;
        private final Map<String, Object> params = new LinkedHashMap<>();

        private TrackEvent() {
        }

        public TrackEvent action(String action) {
            this.action = action;
            return this;
        }

        public TrackEvent put(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public TrackEvent exception(Throwable e) {
            if (e != null) {
                params.put("ac_message", e.getMessage());
                if (e instanceof ChannelException) {
                    params.put("k5", ((ChannelException) e).getCode());
                }
            }
            return this;
        }

        public void commit() {
            BizLogBuilder builder = BizLogBuilder.tech("channel_" + action);
            builder.addMap(commonParams);
            builder.addMap(params);
            builder.commitAndEnqueue();
        }
    }
}
