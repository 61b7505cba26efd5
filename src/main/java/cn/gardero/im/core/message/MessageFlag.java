/*
 * Int codes for a message's origin; the set values are distinct powers of two.
 */
package cn.gardero.im.core.message;

/**
 * 表示消息出现位置
 */
public @interface MessageFlag {

    int UNSET = -1;

    /**
     * 来自本地
     */
    int LOCAL = 1;

    /**
     * 来自网络端
     */
    int REMOTE = 2;

    /**
     * 待处理消息
     */
    int PENDING = 4;
}
