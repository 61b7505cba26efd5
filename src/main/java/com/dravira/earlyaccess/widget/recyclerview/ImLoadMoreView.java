/*
 * Supplies a load-more footer built from layout_im_load_more_view. The library calls getRootView
 * to build it, then fetches the loading, complete, end and fail views from it by id and shows the
 * one for the current state.
 */
package com.dravira.earlyaccess.widget.recyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravira.earlyaccess.R;

import org.jetbrains.annotations.NotNull;

/**
 * 加载更多
 */
public class ImLoadMoreView extends com.chad.library.adapter.base.loadmore.BaseLoadMoreView {

    @NotNull
    @Override
    public View getLoadComplete(@NotNull BaseViewHolder holder) {
        return holder.getView(R.id.load_more_load_complete_view);
    }

    @NotNull
    @Override
    public View getLoadEndView(@NotNull BaseViewHolder holder) {
        return holder.getView(R.id.load_more_load_end_view);
    }

    @NotNull
    @Override
    public View getLoadFailView(@NotNull BaseViewHolder holder) {
        return holder.getView(R.id.load_more_load_fail_view);
    }

    @NotNull
    @Override
    public View getLoadingView(@NotNull BaseViewHolder holder) {
        return holder.getView(R.id.load_more_loading_view);
    }

    @NotNull
    @Override
    public View getRootView(@NotNull ViewGroup parent) {
        // Unlike CommonLoadMoreView there is no initView hook; the inflated view is returned
        // unchanged and not attached to the parent.
        return LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_im_load_more_view, parent, false);
    }
}
