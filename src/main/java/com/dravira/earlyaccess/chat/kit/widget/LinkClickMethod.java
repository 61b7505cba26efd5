package com.dravira.earlyaccess.chat.kit.widget;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Movement method that hands a tapped link's URL to a listener instead of opening it with the
 * system; when the listener does not handle it, the link opens as usual.
 */
public class LinkClickMethod extends LinkMovementMethod {

    public interface OnLinkClickListener {
        /**
         * @return true when the link was handled
         */
        boolean onLinkClick(String url);
    }

    private final OnLinkClickListener listener;

    public LinkClickMethod(OnLinkClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            if (layout != null) {
                int line = layout.getLineForVertical(y);
                int offset = layout.getOffsetForHorizontal(line, x);
                URLSpan[] links = buffer.getSpans(offset, offset, URLSpan.class);
                if (links.length > 0 && listener != null && listener.onLinkClick(links[0].getURL())) {
                    return true;
                }
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
