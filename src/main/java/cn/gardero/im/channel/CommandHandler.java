package cn.gardero.im.channel;

import cn.gardero.im.channel.engine.Packet2;

/**
 * 下行请求的处理器
 */
public interface CommandHandler {
    /**
     * @param packet 请求的协议包
     * @return 是否已处理
     */
    boolean onPacket(Packet2 packet);
}
