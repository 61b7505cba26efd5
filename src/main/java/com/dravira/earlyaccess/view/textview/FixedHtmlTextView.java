/*
 * HTML text view whose touch dispatch catches any Exception thrown by the superclass and reports
 * the event as consumed instead of letting it propagate.
 */
package com.dravira.earlyaccess.view.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class FixedHtmlTextView extends HtmlTextView {

    public FixedHtmlTextView(Context context) {
        super(context);
    }

    public FixedHtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedHtmlTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean result;
        try {
            result = super.dispatchTouchEvent(event);
        } catch (Exception e) {
            // True marks the failed event as handled, so it is not passed on as unhandled.
            result = true;
        }
        return result;
    }
}
