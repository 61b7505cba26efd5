/*
 * Start response whose fields map to JSON keys through Gson annotations and which is passed as a
 * Serializable intent extra. Its getters fill in 1280x720 and 30 fps when values are missing or
 * not positive.
 */
package com.dravira.earlyaccess.module.cloudgame;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class StartGameResult implements Serializable {
    private static final long serialVersionUID = 4239849236771992862L;

    @SerializedName("cloudGameId")
    public int cloudGameId;                 //游戏id

    @SerializedName("gameId")
    public long gameId;                 //游戏id

    @SerializedName("scheduleId")
    public long scheduleId;             //排期id ，大于0进入游戏，否则有排队信息

    @SerializedName("token")
    public String token;                //游戏token

    @SerializedName("dpi")
    public CloudGameDpi dpi;

    @SerializedName("fps")
    public int fps;

    @SerializedName("codeRate")
    public int codeRate;

    @SerializedName("screenRotation")
    public int screenRotation;

    /**
     * Filled when scheduleId is not positive; StartGameCallback posts it to the view model's queue
     * LiveData.
     */
    @SerializedName("queueInfo")
    public QueueGameResult queueInfo;

    private int getDpiHeight() {
        if (dpi != null && dpi.height > 0) {
            return dpi.height;
        }
        return 720;
    }

    private int getDpiWidth() {
        if (dpi != null && dpi.width > 0) {
            return dpi.width;
        }
        return 1280;
    }

    public int getFps() {
        return fps <= 0 ? 30 : fps;
    }

    /**
     * Height is the smaller side and width the larger, so width is never less than height.
     * Example: dpi width 1080 and height 1920 give 1920x1080; width 0 and height 600 give
     * 1280x600.
     */
    public int getRealDpiHeight() {
        return Math.min(getDpiHeight(), getDpiWidth());
    }

    public int getRealDpiWidth() {
        return Math.max(getDpiHeight(), getDpiWidth());
    }
}
