/*
 * Shows one page of up to eight extension items, inflating a layout and filling its icon and title
 * views, which it finds by tag. Clicks on icons become a position across all pages and go to the
 * listener the adapter sets.
 */
package com.dravira.earlyaccess.chat.kit.conversation.ext.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dravira.earlyaccess.R;

import java.util.List;

public class ConversationExtPageView extends LinearLayout implements View.OnClickListener {

    /**
     * bindItems looks up views tagged icon_N and title_N from N = 0, so the layout must hold that
     * many slots for a full page.
     */
    public final static int ITEMS_PER_PAGE = 8;

    private OnExtViewClickListener listener;
    private int pageIndex;


    @Override
    public void onClick(View v) {
        String tag = (String) v.getTag();
        // The slot number is the text after the last underscore of the tag: "icon_5" on page 2
        // gives 2 * 8 + 5 = 21. Only icons get this listener.
        int index = Integer.parseInt(tag.substring(tag.lastIndexOf("_") + 1));
        if (listener != null) listener.onExtViewClick(pageIndex*ITEMS_PER_PAGE + index);
    }

    public interface OnExtViewClickListener {
        void onExtViewClick(int position);
    }

    public ConversationExtPageView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with attachToRoot false and then calling addView puts the layout inside this
        // LinearLayout as its child.
        View pageView = LayoutInflater.from(context).inflate(R.layout.conversation_ext_layout, this, false);
        addView(pageView);
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public ConversationExtPageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setOnExtViewClickListener(OnExtViewClickListener listener) {
        this.listener = listener;
    }

    public void setPageIndex(int position) {
        pageIndex = position;
    }

    public void bindItems(List<ConversationExtItem> items) {
        // Slots past items.size() are left as the layout defines them.
        for (int index = 0; index < items.size(); index++) {
            ImageView v = findViewWithTag("icon_" + index);
            v.setImageResource(items.get(index).getIcon());
            v.setBackgroundResource(R.drawable.selector_common_btn);
            v.setOnClickListener(this);

            TextView tv = findViewWithTag("title_" + index);
            tv.setText(items.get(index).getTitle(getContext()));
        }
    }

    public ConversationExtPageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ConversationExtPageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }
}
