package com.dravira.earlyaccess.widget.recyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravira.earlyaccess.R;

import org.jetbrains.annotations.d_2;

/**
 * 加载更多
 */
public class CommonLoadMoreView extends com.chad.library.adapter.base.loadmore.b_2 {

    /**
     * Each of the four lookups below needs its id to exist in layout_common_load_more_view.
     */
    @d_2
    @Override
    public View a(@d_2 BaseViewHolder holder) {
        return holder.b(R.id.load_more_load_complete_view);
    }

    @d_2
    @Override
    public View b(@d_2 BaseViewHolder holder) {
        return holder.b(R.id.load_more_load_end_view);
    }

    @d_2
    @Override
    public View c(@d_2 BaseViewHolder holder) {
        return holder.b(R.id.load_more_load_fail_view);
    }

    @d_2
    @Override
    public View d(@d_2 BaseViewHolder holder) {
        return holder.b(R.id.load_more_loading_view);
    }

    /**
     * attachToRoot is false, so the inflated root is returned rather than parent, and parent only
     * supplies layout params. initView runs before the view is returned.
     */
    @d_2
    @Override
    public View a(@d_2 ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_common_load_more_view, parent, false);
        initView(view);
        return view;
    }

    /**
     * Empty hook for subclasses, called once for every view built by a(ViewGroup).
     */
    public void initView(View view) {
        //init view expand here
    }
}
