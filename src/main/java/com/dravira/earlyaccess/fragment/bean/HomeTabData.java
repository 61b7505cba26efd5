/*
 * Holds one home tab section's style, parsed from the JSON key "style" into a JumpLinkBean, plus
 * the card placement fields inherited from BaseResBean.
 */
package com.dravira.earlyaccess.fragment.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 列表式卡片
 *
 */
public class HomeTabData<T> extends BaseResBean {

    private static final long serialVersionUID = 6755724359094154748L;

    /**
     * the section header
     */
    @SerializedName("style")
    public JumpLinkBean style;

    @Override
    public String toString() {
        return "HomeTabData{" +
                ", style=" + style +
                '}';
    }
}
