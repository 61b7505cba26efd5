/*
 * Supplies the footer shown while a list loads more pages. getRootView inflates one layout, and
 * the library then asks for the loading, complete, end and fail child views by id through the
 * holder built on that layout. All four ids must therefore exist in layout_common_load_more_view.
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
public class CommonLoadMoreView extends com.chad.library.adapter.base.loadmore.BaseLoadMoreView {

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
        // Inflating with attachToRoot false uses the parent's layout params without adding the
        // view; the RecyclerView adds it itself when it shows the footer.
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_common_load_more_view, parent, false);
        // Runs before the view is handed back, so a subclass sees every footer it builds.
        initView(view);
        return view;
    }

    /**
     * Empty hook for subclasses, called once for every view built by getRootView(ViewGroup).
     */
    public void initView(View view) {
        //init view expand here
    }
}
