package com.dravira.earlyaccess.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Unread badge: hidden at 0, the count up to 99, "99+" above.
 */
public class RedDotTextView extends TextView {

    public RedDotTextView(Context context) {
        super(context);
    }

    public RedDotTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUnreadCount(int count) {
        setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        setText(count > 99 ? "99+" : String.valueOf(count));
    }
}
