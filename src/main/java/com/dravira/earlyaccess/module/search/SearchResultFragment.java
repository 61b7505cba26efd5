/*
 * Shows the result list for the current keyword and pages through it. initViews builds the
 * adapter, the empty view and the load-more handling. initData observes the keyword held by the
 * SearchVM shared with SearchResultActivity. Each new keyword reloads from offset 0, replaces the
 * list, stores the keyword in history and posts SearchPlaceholder so the input page refreshes its
 * history. mKeyword and mPage carry the current query from the first load into later load-more
 * calls.
 */
package com.dravira.earlyaccess.module.search;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.fragment.BaseDataFragment;
import com.dravira.earlyaccess.module.search.model.BannerItem;
import com.dravira.earlyaccess.util.ListUtils;
import com.dravira.earlyaccess.widget.recyclerview.CommonLoadMoreView;


import org.greenrobot.eventbus.EventBus;

public class SearchResultFragment extends BaseDataFragment<SearchVM> {
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    SearchResultAdapter mAdapter;

    private String mKeyword;
    /**
     * Offset the next page starts from, taken from each response's nextOffset; a first response
     * with nextOffset 20 makes the next load-more request ask for offset 20.
     */
    private int mPage;

    private void observeViewModel() {
        BaseLoadMoreModule loadMoreModule = mAdapter.getLoadMoreModule();
        loadMoreModule.setLoadMoreView(new CommonLoadMoreView() {
            @Override
            public void initView(View view) {
                TextView tvLoadEnd = view.findViewById(R.id.tv_load_end);
                // The end-of-list footer shows no text.
                tvLoadEnd.setText("");
            }
        });
        // Load-more does not start by itself when the first page does not fill the screen, and it
        // triggers once the user is within six items of the end.
        loadMoreModule.setEnableLoadMoreIfNotFullPage(false);
        loadMoreModule.setPreLoadNumber(6);
        loadMoreModule.setOnLoadMoreListener(() -> {
            viewModel.searchPage(mKeyword, mPage).observe(this, result -> {
                // A null result marks the load as failed and leaves mPage unchanged, so a retry
                // asks for the same offset.
                if (result == null) {
                    loadMoreModule.loadMoreFail();
                } else {
                    mPage = result.nextOffset;
                    if (ListUtils.isNotEmpty(result.content)) {
                        mAdapter.addData(result.content);
                    }
                    // loadMoreEnd stops further requests once hasMore is false.
                    if (result.hasMore()) {
                        loadMoreModule.loadMoreComplete();
                    } else {
                        loadMoreModule.loadMoreEnd();
                    }
                }
            });
        });
    }

    @Override
    protected void initViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mAdapter = new SearchResultAdapter();
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setEmptyView(R.layout.common_empty_view);
        TextView textView = mAdapter.getEmptyLayout().findViewById(R.id.emptyText);
        textView.setText("暂无相关搜索结果");
        ImageView imageView = mAdapter.getEmptyLayout().findViewById(R.id.emptyImage);
        imageView.setImageResource(R.drawable.empty_no_game);
        observeViewModel();
    }

    @Override
    protected void initData() {
        viewModel.getKeyword().observe(this, keyword -> {
            mKeyword = keyword;
            // The offset resets so a new keyword starts from the first page.
            mPage = 0;
            viewModel.search(mKeyword,mPage).observe(this, result -> {
                mPage = result.nextOffset;
                mAdapter.setList(result.content);
                if (result.hasMore()) {
                    mAdapter.getLoadMoreModule().loadMoreComplete();
                }
                // Page-view tracking sends "0" for no results and "1" when the first item is not a
                // banner. With a leading banner it sends "1" only if something follows it, and the
                // banner also gets its own picture event with its id.
                if (ListUtils.isNullOrEmpty(result.content)) {
                    SearchTracker.trackPageView("search_results_page", "0", "", mKeyword);
                    return;
                }
                if (!(result.content.get(0) instanceof BannerItem)) {
                    SearchTracker.trackPageView("search_results_page", "1", "", mKeyword);
                    return;
                }
                BannerItem banner = (BannerItem) result.content.get(0);
                SearchTracker.trackPageView("search_results_page", result.content.size()>1?"1":"0", String.valueOf(banner.bannerId), mKeyword);
                SearchTracker.trackPageView("search_results_page_pic", "", String.valueOf(banner.bannerId), mKeyword);
            });
            viewModel.addHistory(keyword);
            EventBus.getDefault().post(new SearchPlaceholder());
        });
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_search_result;
    }

    @Override
    protected SearchVM createViewModel() {
        // Scoped to the activity, so it is the same SearchVM whose keyword SearchResultActivity
        // sets.
        return ViewModelProviders.of(getActivity()).get(SearchVM.class);
    }
}
