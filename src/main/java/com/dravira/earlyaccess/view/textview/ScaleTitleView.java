package com.dravira.earlyaccess.view.textview;

import android.content.Context;
import android.graphics.Typeface;

import net.lucode.hackware.magicindicator.h.d.e.e_2;

public class ScaleTitleView extends e_2 {
    protected int selectTextSize;
    protected int normalTextSize;
    protected int maxLength;

    public ScaleTitleView(Context context) {
        super(context);
        setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    /**
     * a applies the normal size and b the selected size, each after the super call. Both sizes
     * stay 0 until their setters are called.
     */
    @Override
    public void a(int index, int totalCount) {
        super.a(index, totalCount);
        setTextSize(normalTextSize);
    }

    @Override
    public void b(int index, int totalCount) {
        super.b(index, totalCount);
        setTextSize(selectTextSize);
    }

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
