/*
 * Describes how to set the page title: its text, whether it is shown, and whether it is animated.
 */
package com.dravira.earlyaccess.module.ajs.bean;

import com.google.gson.annotations.SerializedName;

public class AjsTitleBean extends AjsDefaultBean {

    /**
     * 标题
     */
    @SerializedName("title")
    public String title;

    /**
     * 默认为true 表示显示 false 不显示。
     */
    @SerializedName("show")
    public boolean show;

    /**
     * 默认值为false  不出现带动画的标题 ；true 则显示动画
     */
    @SerializedName("anim")
    public boolean anim;

    /**
     * Gson uses this constructor, so show stays true and anim stays false when the JSON leaves
     * them out.
     */
    public AjsTitleBean() {
        this.show = true;
        this.anim = false;
    }

}
