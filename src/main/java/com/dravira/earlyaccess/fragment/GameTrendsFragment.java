/*
 * Lists the trend entries of one game page by page. The first page replaces the adapter's rows.
 * Each load-more request asks for the next page at the offset returned by the previous response,
 * appends its rows, and ends the footer when no more remain. appId comes from setArguments, and
 * page carries the offset from one response to the next.
 */
package com.dravira.earlyaccess.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.detail.DetailAnalytics;
import com.dravira.earlyaccess.fragment.adapter.GameTrendAdapter;
import com.dravira.earlyaccess.fragment.viewmodel.GameTrendsVM;
import com.dravira.earlyaccess.widget.recyclerview.CommonLoadMoreView;

public class GameTrendsFragment extends BaseDataFragment<GameTrendsVM> {

    private long appId;

    GameTrendAdapter adapter;
    /**
     * Offset for the next request, taken from nextOffset of the latest response; it is 0 before
     * the first response.
     */
    private int page;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;


    @Override
    protected void initData() {
        viewModel.getGameTrends(appId).observe(this, listData -> {
            page = listData.nextOffset;
            // setList replaces the existing rows, so a re-emission of the first page resets the
            // list.
            adapter.setList(listData.content);
            if (listData.hasMore()) {
                adapter.getLoadMoreModule().loadMoreComplete();
            }
        });
    }

    @Override
    protected void initViews() {
        RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity());
        adapter = new GameTrendAdapter(R.layout.item_game_trend);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(adapter);
        adapter.setEmptyView(R.layout.layout_empty_view);

        BaseLoadMoreModule loadMore = adapter.getLoadMoreModule();
        loadMore.setLoadMoreView(new CommonLoadMoreView());
        // Load more does not trigger while the rows don't fill the screen.
        loadMore.setEnableLoadMoreIfNotFullPage(false);

        // Each request reads page, so it uses the offset from the previous response. A null
        // response marks the footer as failed and leaves page unchanged, so a retry asks for the
        // same offset.
        loadMore.setOnLoadMoreListener(() -> viewModel.getGameTrendsPage(appId, page).observe(this, listData -> {
            if (listData == null) {
                loadMore.loadMoreFail();
            } else {
                page = listData.nextOffset;
                adapter.addData(listData.content);
                if (listData.hasMore()) {
                    loadMore.loadMoreComplete();
                } else {
                    loadMore.loadMoreEnd();
                }
            }
        }));
        DetailAnalytics.trackNewsPageView(appId);
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        // appId is read as soon as arguments are attached; a missing key yields 0.
        appId = args.getLong("appId");
    }

    @Override
    protected GameTrendsVM createViewModel() {
        return ViewModelProviders.of(this).get(GameTrendsVM.class);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_recyclerview;
    }
}
