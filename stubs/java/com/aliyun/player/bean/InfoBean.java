// Stand-in for com.aliyun.player.bean.InfoBean (Aliyun player SDK, not served by a registry): one info event.
package com.aliyun.player.bean;

public class InfoBean {
    private final InfoCode code;
    private final long extraValue;

    public InfoBean(InfoCode code, long extraValue) {
        this.code = code;
        this.extraValue = extraValue;
    }

    public InfoCode getCode() {
        return code;
    }

    /** For CurrentPosition and BufferedPosition: the position in ms. */
    public long getExtraValue() {
        return extraValue;
    }
}
