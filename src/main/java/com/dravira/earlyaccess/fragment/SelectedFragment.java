/*
 * Shows a vertical card list that grows page by page as the user scrolls and is rebuilt from the
 * first page on pull-to-refresh. The inherited field selectedPosition holds the offset of the next
 * page. Each data source writes it: the initial observer in initData, the load-more listener and
 * the refresh listener. Each source then updates the adapter and the load-more footer. The
 * observer in initData dereferences adapter, so its first emission must come after initViews has
 * built the adapter.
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
import com.dravira.earlyaccess.fragment.viewmodel.SelectedVM;
import com.dravira.earlyaccess.card.CardStatReporter;
import com.dravira.earlyaccess.stat.report.LogEvent;
import com.dravira.earlyaccess.widget.recyclerview.CommonLoadMoreView;

public class SelectedFragment extends BaseHomeFragment<SelectedVM> {

    @BindView(R.id.rv_selected)
    RecyclerView mRecyclerView;
    HomeCardAdapter adapter;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void initData() {
        // The page's nextOffset becomes the starting point for the first load-more request, and
        // its content replaces the whole list.
        viewModel.getSelected().observe(this, (data) -> {
            selectedPosition = data.nextOffset;
            adapter.setList(data.content);
            // Only the has-more case resets the footer to idle here; when there are no more pages,
            // the footer is not changed in this observer.
            if (data.hasMore()) {
                BaseLoadMoreModule loadMore = adapter.getLoadMoreModule();
                loadMore.loadMoreComplete();
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        adapter = new HomeCardAdapter(this);
        mRecyclerView.setLayoutManager(manager);
        setupLoadMore();
        setupRefresh();
        mRecyclerView.setAdapter(adapter);
        // A page-view event is reported each time the views are built.
        CardStatReporter.reportGamePageView();
    }

    @Override
    protected void bindViews(View rootView) {
        super.bindViews(rootView);
        // The loading and error views come from the base class's bindViews, so they exist only
        // after the super call; all three get the same home background.
        rootView.setBackgroundColor(getResources().getColor(R.color.color_home_bg));
        loadingView.setBackgroundColor(getResources().getColor(R.color.color_home_bg));
        errorView.setBackgroundColor(getResources().getColor(R.color.color_home_bg));
    }

    private void setupLoadMore() {
        BaseLoadMoreModule loadMore = adapter.getLoadMoreModule();
        // Customises only the end-of-list footer text; the other footer states keep the behaviour
        // of CommonLoadMoreView.
        loadMore.setLoadMoreView(new CommonLoadMoreView() {
            @Override
            public void initView(View view) {
                TextView textView = view.findViewById(R.id.tv_load_end);
                textView.setText("更多内测，敬请期待");
            }
        });

        // When the loaded items do not fill the screen, load more is not triggered on its own.
        loadMore.setEnableLoadMoreIfNotFullPage(false);

        // Loads the next page starting from the current offset
        loadMore.setOnLoadMoreListener(() ->
            viewModel.getSelectedPage(selectedPosition).observe(this, data -> {
                // A null page counts as a failed request: the footer shows its fail state and
                // selectedPosition is left alone, so a retry asks for the same offset.
                if (data == null) {
                    loadMore.loadMoreFail();
                } else {
                    // Advances the cursor. For example, if the request at offset 10 returns
                    // nextOffset 20, the next scroll to the end asks for 20.
                    selectedPosition = data.nextOffset;
                    adapter.addData(data.content);
                    if (data.hasMore()) {
                        loadMore.loadMoreComplete();
                    } else {
                        loadMore.loadMoreEnd();
                    }
                }
            })
        );
    }

    private void setupRefresh() {
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            // A refresh always starts again from offset 0 and replaces the list with setList
            // instead of appending.
            viewModel.getSelectedPage(0).observe(this, data -> {
                // The spinner is stopped before the null check, so it also stops when the request
                // fails.
                mSwipeRefreshLayout.setRefreshing(false);
                if (data != null) {
                    selectedPosition = data.nextOffset;
                    adapter.setList(data.content);
                    if (data.hasMore()) {
                        adapter.getLoadMoreModule().loadMoreComplete();
                    }
                }
            });
            // The refresh click is reported as soon as the gesture fires, whatever the request
            // returns.
            new LogEvent.EventBuilder("click")
                    .setPage("game_test")
                    .setSubPage("game_test_page")
                    .addKey("refresh").report();
        });
    }

    @Override
    protected SelectedVM createViewModel() {
        // The ViewModel is scoped to this fragment, so it survives configuration changes and is
        // not shared with other fragments.
        return ViewModelProviders.of(this).get(SelectedVM.class);
    }

    public static SelectedFragment newInstance() {
        SelectedFragment fragment = new SelectedFragment();
        // An empty Bundle is set so getArguments() returns non-null.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_home_selected;
    }
}
