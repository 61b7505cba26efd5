package com.dravira.earlyaccess.chat.bean.model;

import androidx.annotation.Keep;

/**
 * A game download carried in a chat link (linkType 227) as Gson JSON in linkUrl.
 */
@Keep
public class ImMsgAppInfo {
    public long gameId;
    public long packageId;
    public String name;
    public String packageName;
    public String iconUrl;
    public String downloadUrl;
    public long size;
    public int versionCode;
    public String versionName;
    /**
     * 1 when the package is a beta build.
     */
    public int beta;

    public boolean isBeta() {
        return beta == 1;
    }
}
