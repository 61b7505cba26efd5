/*
 * LinearLayout container that starts hidden. Every constructor chains to the three-argument one,
 * which sets visibility to GONE, so the view takes no layout space until a caller makes it
 * visible.
 */
package com.dravira.earlyaccess.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class DefaultErrorView extends LinearLayout {
    public DefaultErrorView(Context context) {
        this(context, null);
    }

    public DefaultErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        hide();
    }

    private void hide() {
        this.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
}
