/*
 * Pager title that draws bold text and switches between a normal and a selected text size as the
 * selection changes.
 */
package com.dravira.earlyaccess.view.textview;

import android.content.Context;
import android.graphics.Typeface;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class ScaleTitleView extends SimplePagerTitleView {
    protected int selectTextSize;
    protected int normalTextSize;
    protected int maxLength;

    public ScaleTitleView(Context context) {
        super(context);
        setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    /**
     * onDeselected applies the normal size and onSelected the selected size, each after the super call. Both sizes
     * stay 0 until their setters are called.
     */
    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        // TextView.setTextSize with a plain number uses sp, so a stored 16 means 16sp.
        setTextSize(normalTextSize);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setTextSize(selectTextSize);
    }

    /**
     * The m-prefixed accessors read and write the two sizes used by the selection callbacks;
     * setting a size does not resize the current text until the next selection change.
     */
    public int getmNormalTextSize() {
        return normalTextSize;
    }

    public int getmSelectTextSize() {
        return selectTextSize;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setmNormalTextSize(int mNormalTextSize) {
        this.normalTextSize = mNormalTextSize;
    }

    public void setmSelectTextSize(int mSelectTextSize) {
        this.selectTextSize = mSelectTextSize;
    }

}
