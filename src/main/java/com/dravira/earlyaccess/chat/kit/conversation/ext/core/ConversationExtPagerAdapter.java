/*
 * Splits the extension item list into pages of ITEMS_PER_PAGE and supplies one
 * ConversationExtPageView per page to a ViewPager, handing each page its slice of items and the
 * click listener.
 */
package com.dravira.earlyaccess.chat.kit.conversation.ext.core;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ConversationExtPagerAdapter extends PagerAdapter {

    private List<ConversationExtItem> items;
    private ConversationExtPageView.OnExtViewClickListener listener;
    private SparseArray<ConversationExtPageView> pageViews = new SparseArray<>();


    public ConversationExtPagerAdapter(List<ConversationExtItem> items, ConversationExtPageView.OnExtViewClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Rounds up: 9 items give (9 + 7) / 8 = 2 pages, 8 give 1, none give 0.
        return items == null ? 0 : (items.size() + (ConversationExtPageView.ITEMS_PER_PAGE-1)) / ConversationExtPageView.ITEMS_PER_PAGE;
    }


    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Page views are cached by position and kept after destroyItem removes them from the
        // container, so returning to a page re-adds the same view instead of building a new one.
        ConversationExtPageView view = pageViews.get(position);
        if (view == null) {
            view = new ConversationExtPageView(container.getContext());
            view.setPageIndex(position);
            view.setOnExtViewClickListener(listener);
            int start = position * ConversationExtPageView.ITEMS_PER_PAGE;
            int end = start + ConversationExtPageView.ITEMS_PER_PAGE;
            // The last page is cut at the list's end: with 9 items, page 1 starts at 8 and ends at
            // 9, holding one item.
            end = end > items.size() ? items.size() : end;
            // subList is a view of the adapter's list, not a copy.
            List<ConversationExtItem> items = this.items.subList(start, end);
            view.bindItems(items);
            pageViews.put(position, view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
