package com.dravira.earlyaccess.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.g.b_2;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.stat.report.LogEvent;
import com.dravira.earlyaccess.fragment.adapter.HomeCardAdapter;
import com.dravira.earlyaccess.fragment.viewmodel.NewsVM;
import com.dravira.earlyaccess.widget.recyclerview.CommonLoadMoreView;

import java.util.Collection;

/**
 * Home feed with offset paging, pull-to-refresh, and a closing message once no pages remain.
 */
public class NewsFragment extends BaseHomeFragment<NewsVM> {

    @BindView(R.id.rv_selected)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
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
        viewModel.getNews().observe(this, result -> {
            // selectedPosition is the offset used by the next load-more request.
            selectedPosition = result.nextOffset;
            mAdapter.c(result.content);
            if (result.hasMore()) {
                mAdapter.u().n();
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mAdapter = new HomeCardAdapter(this);
        mRecyclerView.setLayoutManager(layoutManager);
        // Load-more is configured before the adapter is attached to the list.
        setupLoadMore();
        setupRefresh();
        mRecyclerView.setAdapter(mAdapter);
        new LogEvent.EventBuilder("pageview")
                .referrer("home")
                .targetId("home_page")
                .send();
    }

    private void setupLoadMore() {
        b_2 loadMore = mAdapter.u();
        loadMore.a(new CommonLoadMoreView() {
            @Override
            public void initView(View convertView) {
                TextView endText = convertView.findViewById(R.id.tv_load_end);
                endText.setText("更多内容，敬请期待");
            }
        });
        loadMore.e(false);
        // selectedPosition is read when load-more fires, so it must hold the last page's
        // nextOffset.
        loadMore.a(() -> viewModel.getNewsPage(selectedPosition).observe(this, result -> {
            // On null the offset is kept, so a retry asks for the same page.
            if (result == null) {
                loadMore.o();
            } else {
                selectedPosition = result.nextOffset;
                mAdapter.a((Collection) result.content);
                if (result.hasMore()) {
                    loadMore.n();
                } else {
                    loadMore.m();
                }
            }
        }));
    }

    private void setupRefresh() {
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            // Refresh always restarts from offset 0, then resets selectedPosition from that page's
            // nextOffset.
            viewModel.getNewsPage(0).observe(this, result -> {
                // Stopped before the null check, so the spinner also ends when the request fails.
                mSwipeRefreshLayout.setRefreshing(false);
                if (result != null) {
                    selectedPosition = result.nextOffset;
                    mAdapter.c(result.content);
                    if (result.hasMore()) {
                        mAdapter.u().n();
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
        // The root, loading and error views share the home background, so switching between them
        // keeps the same color.
        view.setBackgroundColor(getResources().getColor(R.color.color_home_bg));
        loadingView.setBackgroundColor(getResources().getColor(R.color.color_home_bg));
        errorView.setBackgroundColor(getResources().getColor(R.color.color_home_bg));
    }

    @Override
    protected NewsVM createViewModel() {
        return ViewModelProviders.of(this).get(NewsVM.class);
    }

}
