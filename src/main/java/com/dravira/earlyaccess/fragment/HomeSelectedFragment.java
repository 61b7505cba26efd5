/*
 * Shows a paged list of cards with pull-to-refresh and load-more. The initial load and each
 * refresh replace the list, while load-more appends. All three paths read or write the page field:
 * each response's nextPage becomes the next request's page, and a last-page response ends
 * load-more.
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
import com.dravira.earlyaccess.fragment.adapter.HomeCardAdapter;
import com.dravira.earlyaccess.fragment.viewmodel.HomeSelectedVM;
import com.dravira.earlyaccess.stat.log.event.AnalyticsEvent;
import com.dravira.earlyaccess.stat.page.PageLogger;
import com.dravira.earlyaccess.widget.recyclerview.LoadEndFooterListener;

public class HomeSelectedFragment extends BaseHomeFragment<HomeSelectedVM> {

    @BindView(R.id.rv_selected)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Created in initViews before the load-more and refresh setup, both of which reach into it.
     */
    HomeCardAdapter adapter;

    private void initLoadMore() {
        final BaseLoadMoreModule loadMoreModule = adapter.getLoadMoreModule();
        loadMoreModule.setLoadMoreView(new LoadEndFooterListener() {
            @Override
            public void setupLoadEndView(View view) {
                TextView tvLoadEnd = view.findViewById(R.id.tv_load_end);
                // Text shown in the footer once loading has ended.
                tvLoadEnd.setText("更多内测，敬请期待");
            }
        });
        // Load-more is not triggered automatically when the first page does not fill the screen.
        loadMoreModule.setEnableLoadMoreIfNotFullPage(false);
        // Requests the stored page; a null response marks the load as failed, otherwise page
        // advances to nextPage and the items are appended.
        loadMoreModule.setOnLoadMoreListener(() -> viewModel.loadSelectedPage(page)
                .observe(this, response -> {
                    if (response == null) {
                        loadMoreModule.loadMoreFail();
                    } else {
                        page = response.nextPage;
                        adapter.addData(response.list);
                        if (response.isLastPage()){
                            loadMoreModule.loadMoreEnd();
                        }else{
                            loadMoreModule.loadMoreComplete();
                        }
                    }
                }));
    }

    private void initRefresh() {
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            // A refresh restarts from page 0; the spinner stops whether or not a response arrived,
            // and a non-null response replaces the list.
            viewModel.loadSelectedPage(0)
                    .observe(this, response -> {
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (response != null) {
                            page = response.nextPage;
                            adapter.setList(response.list);
                            if (response.isLastPage()){
                                adapter.getLoadMoreModule().loadMoreEnd();
                            }
                        }
                    });
            // Track click refresh.
            new AnalyticsEvent.EventBuilder("click")
                    .setModule("game_test")
                    .setPage("game_test_page")
                    .setElement("refresh")
                    .send();
        });
    }

    public static HomeSelectedFragment newInstance() {
        HomeSelectedFragment fragment = new HomeSelectedFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected void observeData() {
        viewModel.loadSelectedCards().observe(this, response -> {
            // The first response sets the next page and replaces the list, ending load-more when
            // it is already the last page.
            page = response.nextPage;
            adapter.setList(response.list);
            if (response.isLastPage()){
                adapter.getLoadMoreModule().loadMoreEnd();
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // The adapter must exist before initLoadMore, which reads its load-more module, and it is
        // attached to the list only after both listeners are set.
        adapter = new HomeCardAdapter();
        mRecyclerView.setLayoutManager(layoutManager);
        initLoadMore();
        initRefresh();
        mRecyclerView.setAdapter(adapter);
        PageLogger.logSelectedPage();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_selected;
    }

    @Override
    protected HomeSelectedVM createViewModel() {
        return ViewModelProviders.of(this).get(HomeSelectedVM.class);
    }
}
