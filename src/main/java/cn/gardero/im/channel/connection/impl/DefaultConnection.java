package cn.gardero.im.channel.connection.impl;

import cn.gardero.im.channel.connection.Connection;

/**
 * The plain TCP transport.
 */
public class DefaultConnection implements Connection {
}
