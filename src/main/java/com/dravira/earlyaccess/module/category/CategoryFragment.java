/*
 * Shows one category's games in a RecyclerView with pull-to-refresh, paged load-more and a sort
 * toggle. The category id arrives in the arguments bundle. initData fills the list from
 * loadCategoryPrevious, and only once that first result arrives does it start listening for sort
 * changes on the view model's page index. Load-more, refresh and sort reloads each set nextPage
 * from the latest result's nextOffset, and the next load-more request passes it back, so whichever
 * load finished last decides where paging continues. Each reload returns a LiveData that is
 * observed with this fragment as owner.
 */
package com.dravira.earlyaccess.module.category;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.fragment.BaseDataFragment;
import com.dravira.earlyaccess.fragment.viewmodel.CategoryViewModel;
import com.dravira.earlyaccess.module.category.adapter.CategoryAdapter;
import com.dravira.earlyaccess.module.category.data.CategoryEntry;
import com.dravira.earlyaccess.util.ListUtils;
import com.dravira.earlyaccess.widget.recyclerview.CommonLoadMoreView;

public class CategoryFragment extends BaseDataFragment<CategoryViewModel> {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    CategoryAdapter adapter;

    /**
     * Read from EXTRA_ID in setArguments. It is zero if the bundle lacks that key, since
     * Bundle.getLong defaults to 0.
     */
    private long categoryId;
    /**
     * Starts true, so the first page-index value delivered after observeSortChange registers is
     * ignored. Only later values, which the sort toggle sets, reload the list.
     */
    private boolean skipFirstEmit = true;
    /**
     * Offset sent with the next load-more request. Each successful load overwrites it with the
     * result's nextOffset.
     */
    private int nextPage;

    /**
     * Bundle keys for the category id and title that newInstance writes.
     */
    public static final String EXTRA_ID = "extra_id";
    public static final String EXTRA_TITLE = "extra_title";

    private void setupLoadMore() {
        BaseLoadMoreModule loadMore = adapter.getLoadMoreModule();
        loadMore.setLoadMoreView(new CommonLoadMoreView());
        // With this off, load-more does not fire while the list is too short to fill the screen.
        loadMore.setEnableLoadMoreIfNotFullPage(false);
        // Load-more triggers once scrolling comes within 6 items of the end.
        loadMore.setPreLoadNumber(6);
        // Each trigger requests the page at nextPage and observes the returned LiveData with this
        // fragment as owner.
        loadMore.setOnLoadMoreListener(() -> viewModel.loadCategoryPageSized(categoryId, nextPage).observe(this, listData -> {
            if (listData == null) {
                // 加载失败
                loadMore.loadMoreFail();
                return;
            }
            nextPage = listData.nextOffset;
            if (ListUtils.isNotEmpty(listData.content)) {
                adapter.addData(listData.content);
            }

            // loadMoreEnd shows the end state and stops further triggers; loadMoreComplete re-arms
            // load-more for the next page.
            if (!listData.hasMore()) {
                loadMore.loadMoreEnd();
            } else {
                loadMore.loadMoreComplete();
            }
        }));
    }

    private void observeSortChange() {
        viewModel.getPageIndex().observe(this, integer -> {
            if (skipFirstEmit) {
                skipFirstEmit = false;
                return;
            }
            // Paging restarts from zero, and load-more is ended during the reload so it cannot
            // fire with the old offset.
            nextPage = 0;
            adapter.getLoadMoreModule().loadMoreEnd();
            viewModel.loadCategoryPage(categoryId).observe(this, listData -> {
                // On a null result the list stays as it was and load-more stays ended.
                if (listData == null) {
                    return;
                }
                nextPage = listData.nextOffset;
                // Keeps the rows up to and including the sort row and swaps in the new app rows.
                adapter.replaceAppItems(listData);
                // Load-more stays ended unless the new first page reports more.
                if (listData.hasMore()) {
                    adapter.getLoadMoreModule().loadMoreComplete();
                }
            });
        });
    }

    private void setupRefresh() {
        mSwipeRefreshLayout.setOnRefreshListener(() -> viewModel.loadCategoryNext(categoryId).observe(this, listData -> {
            // The spinner stops before the null check, so a failed refresh still ends it.
            mSwipeRefreshLayout.setRefreshing(false);
            if (listData == null) {
                return;
            }
            nextPage = listData.nextOffset;
            // setList replaces every row, banner and sort rows included, with the refreshed
            // content.
            adapter.setList(listData.content);
            if (listData.hasMore()) {
                adapter.getLoadMoreModule().loadMoreComplete();
            }
        }));
    }

    /**
     * Stores the entry's gameId as the category id and its gameTitle as the title. The overridden
     * setArguments reads the id back at once.
     */
    public static CategoryFragment newInstance(CategoryEntry entry) {
        CategoryFragment categoryFragment = new CategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_ID, entry.gameId);
        bundle.putString(EXTRA_TITLE, entry.gameTitle);
        categoryFragment.setArguments(bundle);
        return categoryFragment;
    }

    @Override
    protected void initData() {
        // A null result leaves the list empty and the sort observer unregistered.
        viewModel.loadCategoryPrevious(categoryId).observe(this, listData -> {
            if (listData == null) {
                return;
            }
            nextPage = listData.nextOffset;
            adapter.setList(listData.content);
            // Registered only after the first page is shown. replaceAppItems needs a sort row
            // already in the list.
            observeSortChange();
            if (listData.hasMore()) {
                adapter.getLoadMoreModule().loadMoreComplete();
            }
            // Page view for the list, with an empty extra value.
            CategoryTracker.trackPageView("game_test_class_list", categoryId, "");
        });
    }

    @Override
    protected void initViews() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // The adapter must exist before setupLoadMore and setupRefresh, which both read it.
        adapter = new CategoryAdapter(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(adapter);

        // Empty state shown when the adapter has no rows, with its own text and image.
        adapter.setEmptyView(R.layout.common_empty_view);
        ((TextView) adapter.getEmptyLayout().findViewById(R.id.emptyText)).setText("暂无游戏");
        ((ImageView) adapter.getEmptyLayout().findViewById(R.id.emptyImage)).setImageResource(R.drawable.empty_no_game);
        setupLoadMore();
        setupRefresh();
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        // Content, loading and error views all get the same home background. loadingView and
        // errorView are base-class fields.
        view.setBackgroundColor(getResources().getColor(R.color.color_home_bg));
        loadingView.setBackgroundColor(getResources().getColor(R.color.color_home_bg));
        errorView.setBackgroundColor(getResources().getColor(R.color.color_home_bg));
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        // Overridden so categoryId is set as soon as arguments are attached, before initData uses
        // it.
        super.setArguments(args);
        if (args != null) {
            categoryId = args.getLong(EXTRA_ID);
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_category;
    }

    @Override
    protected CategoryViewModel createViewModel() {
        // The view model is scoped to this fragment. OrderItemProvider looks it up with the same
        // owner and gets the same instance, which is how the sort toggle reaches
        // observeSortChange.
        return ViewModelProviders.of(this).get(CategoryViewModel.class);
    }
}
