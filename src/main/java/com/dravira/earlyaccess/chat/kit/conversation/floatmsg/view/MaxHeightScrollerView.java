/*
 * ScrollView whose height is capped by a maximum, read from its styleable attributes or set in
 * code.
 */
package com.dravira.earlyaccess.chat.kit.conversation.floatmsg.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.dravira.earlyaccess.R;
import android.widget.ScrollView;

public class MaxHeightScrollerView extends ScrollView {
    private int maxHeight = 0;
    public MaxHeightScrollerView(Context context) {
        this(context, null);
    }

    public MaxHeightScrollerView(Context context, AttributeSet attrs) {
        this(context, attrs ,0);
    }

    public MaxHeightScrollerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollerView);
        try {
            // Reads the first attribute of the styleable as a pixel offset, defaulting to 0.
            int maxHeight = typedArray.getDimensionPixelOffset(0, 0);
            setMaxHeight(maxHeight);
        } finally {
            typedArray.recycle();
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is replaced outright. With maxHeight 300, the view measures at
        // most 300 pixels tall, whatever the parent offered.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setMaxHeight(int maxHeight) {
        // Takes effect on the next measure pass; it does not request a layout itself.
        this.maxHeight = maxHeight;
    }
}
