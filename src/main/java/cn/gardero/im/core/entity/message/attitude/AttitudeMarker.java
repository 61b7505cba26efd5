package cn.gardero.im.core.entity.message.attitude;

/**
 * 消息态度标记
 */
public class AttitudeMarker {
}
