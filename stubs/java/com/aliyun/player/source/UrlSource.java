// Stand-in for com.aliyun.player.source.UrlSource (Aliyun player SDK, not served by a registry): the address to play.
package com.aliyun.player.source;

public class UrlSource {
    private String uri;

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }
}
