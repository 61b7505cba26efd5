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
public class ImLoadMoreView extends com.chad.library.adapter.base.loadmore.b_2 {

    /**
     * These are the same ids as in CommonLoadMoreView, so layout_im_load_more_view must define all
     * four.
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
     * Unlike CommonLoadMoreView there is no initView hook here; the view is inflated without being
     * attached to parent.
     */
    @d_2
    @Override
    public View a(@d_2 ViewGroup parent) {
        return LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_im_load_more_view, parent, false);
    }
}
