// Stand-in for com.aliyun.player.bean.ErrorInfo (Aliyun player SDK, not served by a registry): why playback failed.
package com.aliyun.player.bean;

public class ErrorInfo {
    private final String msg;

    public ErrorInfo(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
