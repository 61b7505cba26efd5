/*
 * String key names for stored install and game-time values; the key strings, not the constant
 * names, identify data that is already saved.
 */
package com.dravira.earlyaccess.module.storage;

public interface GameTimeKeys {
    /**
     * 是否是第一次安装
     */
    String INSTALL_KEY = "key_install";
    /**
     * 己方游戏运行时长
     */
    String SWITCH_MY_GAME_TIME = "key_switch_my_game_time";
    String ACACHE_SWITCH_MY_GAME_TIME = "key_acache_switch_my_game_time"; //本地缓存切游戏总时长的key
}
