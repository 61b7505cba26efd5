package com.dravira.earlyaccess.view.verticaltablayout.adapter;

import androidx.annotation.DrawableRes;

import com.dravira.earlyaccess.view.verticaltablayout.widget.TabConfig;

/**
 * Supplies the tabs of a VerticalTabLayout.
 */
public abstract class TabAdapter {

    public abstract int getCount();

    public abstract TabConfig.Badge getTitle(int position);

    /** Background drawable of the tab at position; 0 for none. */
    @DrawableRes
    public int getBackground(int position) {
        return 0;
    }
}
