// Stand-in for org.sufficientlysecure.htmltextview.HtmlTextView (html-textview library, not served by a registry):
// a TextView that renders HTML through the platform's Html parser, with tappable links.
package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.text.HtmlCompat;

public class HtmlTextView extends TextView {

    /** Receives taps on links ({@code <a href>}) instead of the default browser intent. */
    public interface OnClickATagListener {
        void onClick(View widget, String href);
    }

    private boolean removeTrailingWhiteSpace = true;
    @Nullable
    private OnClickATagListener onClickATagListener;

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRemoveTrailingWhiteSpace(boolean removeTrailingWhiteSpace) {
        this.removeTrailingWhiteSpace = removeTrailingWhiteSpace;
    }

    public void setOnClickATagListener(@Nullable OnClickATagListener onClickATagListener) {
        this.onClickATagListener = onClickATagListener;
    }

    /** Parses the HTML (images through imageGetter, may be null) and shows it with clickable links. */
    public void setHtml(@NonNull String html, @Nullable Html.ImageGetter imageGetter) {
        SpannableStringBuilder text = new SpannableStringBuilder(
                HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY, imageGetter, null));
        if (removeTrailingWhiteSpace) {
            int end = text.length();
            while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
                end--;
            }
            text.delete(end, text.length());
        }
        if (onClickATagListener != null) {
            for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
                final String href = span.getURL();
                int start = text.getSpanStart(span);
                int spanEnd = text.getSpanEnd(span);
                text.removeSpan(span);
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        onClickATagListener.onClick(widget, href);
                    }
                }, start, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(text);
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
