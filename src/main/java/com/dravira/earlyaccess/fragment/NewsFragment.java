/*
 * Shows the home news feed as a paged list with pull-to-refresh. The first page comes from getNews
 * in initData. Load-more calls getNewsPage with the offset held in selectedPosition, and refresh
 * calls it with 0. Every response writes its nextOffset back to selectedPosition, so the next page
 * continues after the last one loaded. selectedPosition is inherited from BaseHomeFragment.
 * bindViews paints the root, loading and error views with the home background color.
 */
package com.dravira.earlyaccess.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.stat.report.LogEvent;
import com.dravira.earlyaccess.fragment.adapter.HomeCardAdapter;
import com.dravira.earlyaccess.fragment.viewmodel.NewsVM;
import com.dravira.earlyaccess.widget.recyclerview.CommonLoadMoreView;


public class NewsFragment extends BaseHomeFragment<NewsVM> {

    @BindView(R.id.rv_selected)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Created in initViews; the load-more and refresh callbacks both read and replace its data.
     */
    HomeCardAdapter mAdapter;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_home_selected;
    }

    public static NewsFragment newInstance() {
        NewsFragment fragment = new NewsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        // The first page replaces the list and stores its offset; load-more is set ready only if
        // more pages exist.
        viewModel.getNews().observe(this, result -> {
            selectedPosition = result.nextOffset;
            mAdapter.setList(result.content);
            if (result.hasMore()) {
                mAdapter.getLoadMoreModule().loadMoreComplete();
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mAdapter = new HomeCardAdapter(this);
        mRecyclerView.setLayoutManager(layoutManager);
        setupLoadMore();
        setupRefresh();
        mRecyclerView.setAdapter(mAdapter);
        new LogEvent.EventBuilder("pageview")
                .referrer("home")
                .targetId("home_page")
                .send();
    }

    private void setupLoadMore() {
        BaseLoadMoreModule loadMore = mAdapter.getLoadMoreModule();
        // The end-of-list footer shows a more-content-coming message. Load-more does not fire when
        // the first page does not fill the screen.
        loadMore.setLoadMoreView(new CommonLoadMoreView() {
            @Override
            public void initView(View convertView) {
                TextView endText = convertView.findViewById(R.id.tv_load_end);
                endText.setText("更多内容，敬请期待");
            }
        });
        loadMore.setEnableLoadMoreIfNotFullPage(false);
        // A null page marks the load failed and keeps selectedPosition. Otherwise the offset
        // advances, content is appended, and hasMore chooses between complete and end.
        loadMore.setOnLoadMoreListener(() -> viewModel.getNewsPage(selectedPosition).observe(this, result -> {
            if (result == null) {
                loadMore.loadMoreFail();
            } else {
                selectedPosition = result.nextOffset;
                mAdapter.addData(result.content);
                if (result.hasMore()) {
                    loadMore.loadMoreComplete();
                } else {
                    loadMore.loadMoreEnd();
                }
            }
        }));
    }

    private void setupRefresh() {
        // Refresh restarts from offset 0 and replaces the list. The spinner stops on every result,
        // including null, and a null result leaves the list and offset as they were. The click
        // event is logged when the gesture starts, before any result arrives.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            viewModel.getNewsPage(0).observe(this, result -> {
                mSwipeRefreshLayout.setRefreshing(false);
                if (result != null) {
                    selectedPosition = result.nextOffset;
                    mAdapter.setList(result.content);
                    if (result.hasMore()) {
                        mAdapter.getLoadMoreModule().loadMoreComplete();
                    }
                }
            });
            new LogEvent.EventBuilder("click")
                    .referrer("home")
                    .targetId("home_page")
                    .element("refresh")
                    .send();
        });
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        // loadingView and errorView come from the base class; coloring them too keeps every screen
        // state on the home background.
        view.setBackgroundColor(getResources().getColor(R.color.color_home_bg));
        loadingView.setBackgroundColor(getResources().getColor(R.color.color_home_bg));
        errorView.setBackgroundColor(getResources().getColor(R.color.color_home_bg));
    }

    @Override
    protected NewsVM createViewModel() {
        return ViewModelProviders.of(this).get(NewsVM.class);
    }

}
