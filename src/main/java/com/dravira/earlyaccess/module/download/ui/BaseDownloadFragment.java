/*
 * Base for download list screens: wires a RecyclerView and DownloadAdapter to a TaskInfoViewModel,
 * lets subclasses supply the empty-state text and image, and then asks them to load data. Item
 * taps and select-all go from the adapter into the view model, and the view model's itemChanged
 * and selectAll values flow back into the adapter.
 */
package com.dravira.earlyaccess.module.download.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.fragment.BaseFragment;

public abstract class BaseDownloadFragment extends BaseFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    TaskInfoViewModel taskViewModel;
    protected DownloadAdapter downloadAdapter;

    @Override
    protected void bindViews(View rootView) {
        super.bindViews(rootView);
        // Scoped to the activity, so sibling download fragments in one activity share selection
        // and change events.
        taskViewModel = ViewModelProviders.of(getBaseActivity()).get(TaskInfoViewModel.class);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        downloadAdapter = new DownloadAdapter();
        recyclerView.setAdapter(downloadAdapter);
        downloadAdapter.setOnItemListener(new OnDownloadItemListener() {
            @Override
            public void onItemSelected(DownloadViewHolder holder, int position) {
                taskViewModel.onItemSelected(Integer.valueOf(position));
            }

            @Override
            public void onSelectAll() {
                taskViewModel.setSelectAll(true);
            }
        });

        taskViewModel.getItemChanged().observe(this, index -> {
            // -1 means the whole list changed; any other value is the position of one changed
            // item.
            if (index  == -1) {
                downloadAdapter.notifyDataSetChanged();
            } else {
                downloadAdapter.notifyItemChanged(index);
            }
        });

        taskViewModel.getSelectAll().observe(this, selectAll -> {
            if (downloadAdapter != null) {
                downloadAdapter.setSelectAll(selectAll);
            }
        });

        downloadAdapter.setEmptyView(R.layout.common_empty_view);
        ((TextView)downloadAdapter.getEmptyLayout().findViewById(R.id.emptyText)).setText(getEmptyText());
        ((ImageView)downloadAdapter.getEmptyLayout().findViewById(R.id.emptyImage)).setImageResource(getEmptyImageRes());
        // Runs last, so the adapter, observers and empty view all exist before data arrives.
        loadData();
    }

    protected abstract void loadData();

    @DrawableRes
    protected abstract int getEmptyImageRes();

    protected abstract String getEmptyText();

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_download_game;
    }
}
