/*
 * Link target made of a name, an int linkType and a URL, read by Gson inside card and section
 * beans or built by hand through its two constructors.
 */
package com.dravira.earlyaccess.fragment.bean;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.dravira.earlyaccess.chat.bean.model.CommonJumpLink;

public class JumpLink {
    @SerializedName("name")
    public String name;

    @SerializedName("linkType")
    public int linkType;

    @SerializedName("linkUrl")
    public String linkUrl;

    public JumpLink(int linkType, String linkUrl)
    {
        this.linkType = linkType;
        this.linkUrl = linkUrl;
    }

    /**
     * Null-safe conversion: a null input gives null, and otherwise the name, linkType and linkUrl
     * are copied into a new JumpLink.
     */
    @Nullable
    public static JumpLink fromCommonJumpLink(@Nullable CommonJumpLink link)
    {
        if (link == null)
        {
            return null;
        }

        return new JumpLink(link.name, link.linkType, link.linkUrl);
    }

    public JumpLink(String name, int linkType, String linkUrl)
    {
        this.name = name;
        this.linkType = linkType;
        this.linkUrl = linkUrl;
    }
}
