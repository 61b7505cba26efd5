// Stand-in for com.aliyun.player.bean.InfoCode (Aliyun player SDK, not served by a registry): kinds of info events.
package com.aliyun.player.bean;

public enum InfoCode {
    CurrentPosition,
    BufferedPosition,
    AutoPlayStart,
    LoopingStart
}
