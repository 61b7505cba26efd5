/*
 * Shows categories as a vertical tab list, with one CategoryFragment per category in the
 * container. Each emission from CategoryViewModel stores the list, rebuilds the tabs, selects the
 * default index from CategoryUtils, creates the child fragments and posts a HomeRefreshEvent. Tab
 * selection restyles every title by hand and reports the chosen category's id and name to
 * CategoryNavigator, using the stored list to map a position to its item.
 */
package com.dravira.earlyaccess.fragment;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.event.EventMessages;
import com.dravira.earlyaccess.fragment.bean.ApiResponse;
import com.dravira.earlyaccess.fragment.viewmodel.CategoryViewModel;
import com.dravira.earlyaccess.module.category.CategoryFragment;
import com.dravira.earlyaccess.module.category.CategoryNavigator;
import com.dravira.earlyaccess.module.category.CategoryUtils;
import com.dravira.earlyaccess.module.category.model.CategoryItem;
import com.dravira.earlyaccess.stat.page.PageLogger;
import com.dravira.earlyaccess.util.DimenUtils;
import com.dravira.earlyaccess.view.verticaltablayout.VerticalTabLayout;
import com.dravira.earlyaccess.view.verticaltablayout.adapter.TabAdapter;
import com.dravira.earlyaccess.view.verticaltablayout.widget.TabItemConfig;
import com.dravira.earlyaccess.view.verticaltablayout.widget.TabView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomeCategoryFragment extends BaseHomeFragment<CategoryViewModel>
        implements VerticalTabLayout.OnTabSelectedListener {

    @BindView(R.id.tab_category)
    VerticalTabLayout mTabLayout;
    /**
     * Last category list received; onTabSelected indexes it by tab position, so it must be set
     * before any tab can be selected.
     */
    private ApiResponse<CategoryItem> categoryData;

    public static HomeCategoryFragment newInstance() {
        HomeCategoryFragment fragment = new HomeCategoryFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Builds one tab per list entry, in list order, so tab position i matches data.list index i.
     */
    private void setupTabs(ApiResponse<CategoryItem> data) {
        mTabLayout.setTabAdapter(new TabAdapter() {
            @Override
            public int getBackground(int position) {
                return super.getBackground(position);
            }

            @Override
            public TabItemConfig.TabItem getTitle(int position) {
                // The same color is used for both states because onTabSelected sets the selected
                // styling directly on the title views.
                int defaultColor = getContext().getResources().getColor(R.color.color_666);
                CategoryItem item = data.list.get(position);
                return new TabItemConfig.TabItem.TabItemBuilder()
                        .setContent(item.name)
                        .setTextSize(10)
                        .setTextColor(defaultColor, defaultColor)
                        .build();
            }

            @Override
            public int getCount() {
                return data.list.size();
            }
        });
        selectTab(CategoryUtils.getDefaultIndex(data));
    }

    @Override
    protected void observeData() {
        viewModel.loadCategories()
                .observe(this, new Observer<ApiResponse<CategoryItem>>() {
                    @Override
                    public void onChanged(ApiResponse<CategoryItem> data) {
                        // Stored before the tabs are rebuilt, so a selection callback fired during
                        // setup reads this list rather than the previous one.
                        HomeCategoryFragment.this.categoryData = data;
                        setupTabs(data);
                        setupFragments(data);
                        // Posted after every emission, once tabs and fragments are in place.
                        EventBus.getDefault().post(new EventMessages.HomeRefreshEvent());
                    }
                });
    }

    @Override
    protected void initViews() {
        mTabLayout.addOnTabSelectedListener(this);
        // The first child of the tab layout gets a grey rounded background and 8dp top and bottom
        // padding.
        View tabContent = mTabLayout.getChildAt(0);
        tabContent.setBackgroundResource(R.drawable.bg_grey_f6f6f6_radius_8);
        tabContent.setPadding(0, DimenUtils.dpToPx(8.0), 0, DimenUtils.dpToPx(8.0));
        PageLogger.logCategoryPage();
    }

    public void selectTab(int position) {
        // Does nothing while the tab layout is not bound.
        if (mTabLayout != null) {
            mTabLayout.setTabSelected(position);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception here is ignored, for example when mTabLayout is already null, so
        // destruction continues.
        try {
            mTabLayout.removeOnTabSelectedListener(this);
        } catch (Exception e) {
        }
    }

    @Override
    protected CategoryViewModel createViewModel() {
        return ViewModelProviders.of(this).get(CategoryViewModel.class);
    }

    private void setupFragments(ApiResponse<CategoryItem> data) {
        // Fragments follow the order of data.list, so tab position i shows the fragment for item
        // i.
        List<Fragment> fragments = new ArrayList<>(data.list.size());
        for (CategoryItem item : data.list) {
            fragments.add(CategoryFragment.newInstance(item));
        }
        mTabLayout.setupWithFragment(getChildFragmentManager(), R.id.fl_container, fragments);
    }

    @Override
    public void onTabSelected(TabView tab, int position) {
        // Every tab is restyled on each selection: the chosen one becomes 12sp bold dark text with
        // the selected background, and all others become 11sp normal grey text with no background.
        final int tabCount = mTabLayout.getTabCount();
        Resources resources = getContext().getResources();
        for (int i = 0; i < tabCount; i++) {
            TextView tabView = mTabLayout.getTabAt(i)
                    .getTabView()
                    .getTitleView();
            if (i == position) {
                tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                tabView.setTextColor(resources.getColor(R.color.wan_dou_dark_black));
                tabView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tabView.setBackgroundResource(R.drawable.bg_category_tag_select);
            } else {
                tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
                tabView.setTextColor(resources.getColor(R.color.color_666));
                tabView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tabView.setBackgroundDrawable(null);
            }
        }
        // The position indexes the stored list, which has the same order as the tabs.
        CategoryItem item = categoryData.list.get(position);
        CategoryNavigator.onCategorySelected(item.id, item.name);
    }

    @Override
    public void onTabReselected(TabView tab, int position) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_category;
    }
}
