/*
 * Draws a left compound drawable and the text as one centred block by shifting the canvas right
 * before normal drawing.
 */
package com.dravira.earlyaccess.view.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class DrawableCenterTextView extends TextView {
    public DrawableCenterTextView(Context context) {
        super(context);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            Drawable drawableLeft = drawables[0];
            if (drawableLeft != null) {
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                int drawableWidth = drawableLeft.getIntrinsicWidth();
                float bodyWidth = textWidth + drawableWidth + drawablePadding;
                // Shifts by half the free width: a 300 px view with 100 px of text, a 24 px
                // drawable and 8 px padding shifts by (300 - 132) / 2 = 84 px. The text is
                // measured as a single line.
                canvas.translate((getWidth() - bodyWidth)/2, 0);
            }
        }
        super.onDraw(canvas);
    }
}
