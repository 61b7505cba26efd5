/*
 * Section header with a title, a subtitle and a more link, each shown only when given non-empty
 * text. It starts hidden with all three labels hidden, and clear() returns it to that state. Any
 * setter given text makes the whole header visible.
 */
package com.dravira.earlyaccess.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravira.earlyaccess.R;

public class StandardTitleView extends RelativeLayout {

    private TextView titleView;
    private TextView subtitleView;
    private TextView moreLinkView;

    public StandardTitleView(Context context) {
        this(context, null);
    }

    public StandardTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StandardTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates into this view, so the three ids looked up below must exist in
        // layout_standard_title or the calls on them throw.
        inflate(getContext(), R.layout.layout_standard_title, this);

        titleView = findViewById(R.id.tv_title);
        subtitleView = findViewById(R.id.tv_subtitle);
        moreLinkView = findViewById(R.id.tv_title_more);
        moreLinkView.setEnabled(false);

        titleView.setVisibility(GONE);
        subtitleView.setVisibility(GONE);
        moreLinkView.setVisibility(GONE);

        setVisibility(GONE);
    }


    /**
     * Also removes the header's click listener, so a caller reusing the view must set it again.
     */
    public void clear() {
        titleView.setText("");
        subtitleView.setText("");
        moreLinkView.setText("");

        moreLinkView.setEnabled(false);

        titleView.setVisibility(GONE);
        subtitleView.setVisibility(GONE);
        moreLinkView.setVisibility(GONE);

        setVisibility(GONE);

        setOnClickListener(null);
    }

    public void setMoreLink(String moreLink) {
        setTextOrHide(moreLinkView, moreLink);
        // The link is enabled only for non-empty text; empty text hides it but keeps its earlier
        // enabled state.
        if (!TextUtils.isEmpty(moreLink)) {
            moreLinkView.setEnabled(true);
        }
    }

    public void setSubTitle(String subTitle) {
        setTextOrHide(subtitleView, subTitle);
    }

    public void setTitle(String title) {
        setTextOrHide(titleView, title);
    }

    /**
     * Empty or null content hides only this label and keeps its old text. The header is never
     * hidden here, so once any setter has shown it, it stays visible until clear().
     */
    private void setTextOrHide(TextView textView, String content) {
        if (TextUtils.isEmpty(content)) {
            textView.setVisibility(GONE);
        } else {
            textView.setVisibility(VISIBLE);
            textView.setText(content);
            setVisibility(VISIBLE);
        }
    }
}
