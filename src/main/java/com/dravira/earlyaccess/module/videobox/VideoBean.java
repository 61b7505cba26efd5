/*
 * A Serializable data holder for one video: source, metadata, author details, logging times and
 * list positions, all as public fields. canPortraitFullScreen is true only for portrait
 * orientation.
 */
package com.dravira.earlyaccess.module.videobox;

import android.content.res.Configuration;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoBean implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable as long as the class changes
     * stay compatible.
     */
    private static final long serialVersionUID = 2735609290905858894L;

    public VideoBean() {}

    /**
     * -1 stays the value until a caller sets the source.
     */
    public int from = -1;
    public String url;
    public String title;
    public long timePosition;
    public static final long ID_UNKNOW = -1;
    /**
     * ID_UNKNOW marks a video whose id has not been set.
     */
    public long id = ID_UNKNOW; // vid

    public int orientation;
    public int duration;
    public String coverImage;
    /**
     * The list type is ArrayList, which is itself Serializable, so the whole bean can be
     * serialized.
     */
    public ArrayList<String> tags;
    public String sourceIcon;
    public String authorName;
    public String authorAvatar;
    public long logVideoStartTime;
    public long logVideoPlayTime;

    public int playPosition;

    public int realItemPosition;

    /**
     * Whether the video may be shown full screen in portrait orientation.
     */
    public boolean canPortraitFullScreen() {
        // Any other value, including the default 0, gives false.
        return orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public String toString() {
        // playPosition and realItemPosition are not part of this text.
        return "VideoBean{" +
                "from=" + from +
                ", url='" + url + '\'' +
                ", title='" + title + '\'' +
                ", timePosition=" + timePosition +
                ", id=" + id +
                ", orientation=" + orientation +
                ", duration=" + duration +
                ", coverImage='" + coverImage + '\'' +
                ", tags=" + tags +
                ", sourceIcon='" + sourceIcon + '\'' +
                ", authorName='" + authorName + '\'' +
                ", authorAvatar='" + authorAvatar + '\'' +
                ", logVideoStartTime=" + logVideoStartTime +
                ", logVideoPlayTime=" + logVideoPlayTime +
                '}';
    }
}
