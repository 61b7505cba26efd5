/*
 * A LinearLayout message row that, while checkable, takes each touch gesture itself from
 * ACTION_DOWN on, so its children receive none of it.
 */
package com.dravira.earlyaccess.chat.kit.conversation.message;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public class MessageItemView extends LinearLayout {
    private boolean checkable = false;

    public MessageItemView(Context context) {
        super(context);
    }

    public MessageItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MessageItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public boolean isCheckable() {
        return checkable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true on ACTION_DOWN sends the rest of the gesture to this view's onTouchEvent.
        // When the row is not checkable, LinearLayout's default interception applies.
        if (isCheckable() && ev.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * The flag is only checked on ACTION_DOWN, so a change takes effect from the next gesture.
     */
    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }
}
