package com.dravira.earlyaccess.module.cloudgame;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Stream resolution of a cloud game, as the server gives it (either side may be the longer one).
 */
@Keep
public class CloudGameDpi implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("width")
    public int width;

    @SerializedName("height")
    public int height;
}
