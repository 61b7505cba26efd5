/*
 * Shows a category screen: a vertical tab strip, and one CategoryFragment per category in a
 * container. Category data arrives from CategoryViewModel as LiveData. Each emission rebuilds the
 * tabs and child fragments from the same list, so tab i and fragment i both refer to entry i, and
 * the list is kept in categories for the tab-selection listener. Selecting a tab restyles every
 * tab title and reports the chosen category; the fragment adds itself as tab listener in initViews
 * and removes itself in onDestroy.
 */
package com.dravira.earlyaccess.fragment;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.card.CardStatReporter;
import com.dravira.earlyaccess.fragment.bean.ListData;
import com.dravira.earlyaccess.fragment.viewmodel.CategoryViewModel;
import com.dravira.earlyaccess.maintip.MainTipHelper;
import com.dravira.earlyaccess.module.category.CategoryFragment;
import com.dravira.earlyaccess.module.category.CategoryHelper;
import com.dravira.earlyaccess.module.category.CategoryTracker;
import com.dravira.earlyaccess.module.category.data.CategoryEntry;
import com.dravira.earlyaccess.util.DensityUtils;
import com.dravira.earlyaccess.view.verticaltablayout.VerticalTabLayout;
import com.dravira.earlyaccess.view.verticaltablayout.adapter.TabAdapter;
import com.dravira.earlyaccess.view.verticaltablayout.widget.TabConfig;
import com.dravira.earlyaccess.view.verticaltablayout.widget.TabView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MainCategoryFragment extends BaseHomeFragment<CategoryViewModel> implements VerticalTabLayout.OnTabSelectedListener {

    @BindView(R.id.tab_category)
    VerticalTabLayout mTabLayout;

    /**
     * Returns a new instance with an empty argument Bundle; no view model is created here.
     */
    public static MainCategoryFragment observeViewModel() {
        MainCategoryFragment findFragment = new MainCategoryFragment();
        Bundle args = new Bundle();
        findFragment.setArguments(args);
        return findFragment;
    }

    /**
     * Last list delivered by the view model. onTabSelected indexes into its content by tab
     * position, so it must be set before any tab is selected.
     */
    private ListData<CategoryEntry> categories;

    /**
     * The adapter reads data.content by position, so tab count and titles follow that list. Titles
     * get size 10 and the same colour for both colour states, and the selected style is applied
     * later in onTabSelected. After the adapter is set, the index from
     * CategoryHelper.findSelectedIndex is selected.
     */
    private void setupTabs(final ListData<CategoryEntry> data) {
        mTabLayout.setTabAdapter(new TabAdapter() {

            @Override
            public int getBackground(int position) {
                return super.getBackground(position);
            }

            @Override
            public TabConfig.Badge getTitle(int position) {
                int color = MainCategoryFragment.this.getContext().getResources().getColor(R.color.color_666);
                CategoryEntry categoryEntry = data.content.get(position);
                return new TabConfig.Badge.Builder().setTitle(categoryEntry.gameTitle).setTextSize(10).setTextColor(color, color).build();
            }

            @Override
            public int getCount() {
                return data.content.size();
            }

        });
        selectTab(CategoryHelper.findSelectedIndex(data));
    }

    @Override
    protected void initData() {
        // Runs on each emission while this fragment's lifecycle is active. categories is stored
        // first, then tabs and child fragments are rebuilt from the same data, and a
        // MainTipPlaceholder event is posted on EventBus.
        viewModel.loadCategoryList().observe(this, data -> {
            this.categories = data;
            setupTabs(data);
            showFragments(data);
            EventBus.getDefault().post(new MainTipHelper.MainTipPlaceholder());
        });
    }

    /**
     * Registers this fragment as tab listener, then gives the layout's first child a rounded grey
     * background with 8 dp padding at top and bottom. A page view is reported through
     * CardStatReporter.
     */
    @Override
    protected void initViews() {
        mTabLayout.addOnTabSelectedListener(this);
        View firstChild = mTabLayout.getChildAt(0);
        firstChild.setBackgroundResource(R.drawable.bg_grey_eeeef0_radius_8);
        int paddingVer = DensityUtils.dp(8.0);
        firstChild.setPadding(0, paddingVer, 0, paddingVer);
        CardStatReporter.reportClassPageView();
    }

    /**
     * Ignored while mTabLayout is null, that is, before views are bound or after they are cleared.
     */
    public void selectTab(int index) {
        if (mTabLayout != null) {
            mTabLayout.setTabSelected(index);
        }
    }

    @Override
    protected void bindViews(View contentView) {
        super.bindViews(contentView);
        contentView.setBackgroundColor(getResources().getColor(R.color.color_home_bg));
        loadingView.setBackgroundColor(getResources().getColor(R.color.color_home_bg));
        errorView.setBackgroundColor(getResources().getColor(R.color.color_home_bg));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception from removing the listener is swallowed, including a NullPointerException
        // when mTabLayout is already null.
        try {
            mTabLayout.removeOnTabSelectedListener(this);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected CategoryViewModel createViewModel() {
        return ViewModelProviders.of(this).get(CategoryViewModel.class);
    }

    /**
     * Builds one child fragment per entry in list order and hands them to the tab layout with the
     * child fragment manager and R.id.fl_container, so fragment order matches tab order.
     */
    private void showFragments(ListData<CategoryEntry> data) {
        List<Fragment> list = new ArrayList<>(data.content.size());
        for (CategoryEntry entry : data.content) {
            list.add(CategoryFragment.newInstance(entry));
        }
        mTabLayout.setupWithFragment(getChildFragmentManager(), R.id.fl_container, list);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_home_category;
    }

    /**
     * Restyles every tab. The one at position gets 12 sp bold dark text and the selected
     * background; all others get 11 sp normal grey text with no background. With four tabs and
     * position 2, tab 2 is highlighted and tabs 0, 1 and 3 are reset. The entry at the same
     * position in categories is then tracked by id and title.
     */
    @Override
    public void onTabSelected(TabView tab, int position) {
        int count = mTabLayout.getTabCount();
        Resources res = getContext().getResources();
        for (int i = 0; i < count; i++) {
            TextView textView = mTabLayout.getTabAt(i).getTabView().getTitleView();
            if (i == position) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                textView.setTextColor(res.getColor(R.color.wan_dou_dark_black));
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                textView.setBackgroundResource(R.drawable.bg_category_tag_select);
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                textView.setTextColor(res.getColor(R.color.color_666));
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                textView.setBackgroundDrawable(null);
            }
        }
        CategoryEntry entry = categories.content.get(position);
        CategoryTracker.trackPageClick(entry.gameId, entry.gameTitle);
    }

    @Override
    public void onTabReselected(TabView tab, int position) {

    }

}
