/*
 * The download manager screen, with a games tab and a files tab. Each tab is a child fragment in a
 * ViewPager, driven by a MagicIndicator tab bar. A TaskInfoViewModel scoped to the activity holds
 * edit mode and selection. The fragment observes both and swaps the tab bar for an edit bar with
 * select-all and delete. An options-menu item toggles edit mode and the back key leaves it. A task
 * passed in the arguments is started or resumed on open.
 */
package com.dravira.earlyaccess.module.download.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.fragment.BaseFragment;
import com.dravira.earlyaccess.stat.report.LogEvent;
import com.dravira.earlyaccess.module.download.DownloadManager;
import com.dravira.earlyaccess.module.download.NBTaskInfo;
import com.dravira.earlyaccess.module.download.NBTaskInfoFactory;
import com.dravira.earlyaccess.tracking.events.DownloadTracker;
import com.dravira.earlyaccess.util.DensityUtils;
import com.dravira.earlyaccess.view.textview.ScaleTitleView;
import com.dravira.earlyaccess.widget.NoScrollViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class DownloadManagerFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    @BindView(R.id.down_indicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.down_viewpager)
    NoScrollViewPager viewPager;
    @BindView(R.id.editLayout)
    View editLayout;
    @BindView(R.id.checkboxAll)
    CheckBox checkboxAll;
    @BindView(R.id.tv_sure)
    TextView tvSure;
    /**
     * A mirror of the view model's edit flag, written only by the edit mode observer.
     */
    private boolean editMode = false;
    /**
     * Scoped to the host activity, so anything asking that activity's ViewModelProvider for
     * TaskInfoViewModel gets this same instance.
     */
    private TaskInfoViewModel taskViewModel;
    /**
     * Null until the options menu is created, which is why updateEditMode checks it.
     */
    private MenuItem editMenuItem;
    /**
     * tabTitles[i] pairs with tabFragments[i]. Index 0 is games and 1 is files, which
     * onPageSelected, the file-task tab switch and the per-tab view model calls all rely on.
     */
    private String[] tabTitles = new String[]{
            "游戏",
            "文件"
    };

    private Class[] tabFragments = new Class[]{
            DownloadGameFragment.class,
            DownloadFileFragment.class
    };

    /**
     * In edit mode the tab bar hides, the edit bar shows, and paging is locked, so the selection
     * stays on one tab. The menu title switches between cancel and edit. Each switch unchecks
     * select-all, and delete is enabled only when at least one task is selected.
     */
    private void updateEditMode() {
        magicIndicator.setVisibility(editMode ? View.GONE : View.VISIBLE);
        editLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
        viewPager.setCanScroll(!editMode);

        if (editMenuItem != null) {
            editMenuItem.setTitle(editMode ? "取消" : "编辑");
        }
        checkboxAll.setChecked(false);
        tvSure.setEnabled(taskViewModel.getSelectedCount() <= 0 ? false : true);
    }

    private void initTabs() {
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ScaleTitleView titleView = new ScaleTitleView(context);
                titleView.setText(tabTitles[index]);
                titleView.setNormalColor(Color.parseColor("#999999"));
                titleView.setmNormalTextSize(16);
                titleView.setSelectedColor(Color.parseColor("#333333"));
                titleView.setmSelectTextSize(16);
                // Tapping a title moves the pager, and the pager callbacks below then move the
                // indicator.
                titleView.setOnClickListener(v -> viewPager.setCurrentItem(index));
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(getResources().getColor(R.color.colorPrimary));
                // MODE_EXACTLY keeps the line at the fixed 13 dp width set below instead of
                // matching the title width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                // 圆头线
                indicator.setRoundRadius(DensityUtils.dp2px(1.5));
                indicator.setLineWidth(DensityUtils.dp2px(13));
                indicator.setLineHeight(DensityUtils.dp2px(3));
                return indicator;
            }
        });
        // Adjust mode spreads the two titles evenly across the bar's width.
        commonNavigator.setAdjustMode(true);
        magicIndicator.setNavigator(commonNavigator);
        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return tabTitles.length;
            }

            // Creates the tab's fragment from tabFragments by reflection, using its no-argument
            // constructor.
            @Override
            public Fragment getItem(int position) {
                Fragment fragment = null;
                try {
                    fragment = (Fragment) tabFragments[position].newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return fragment;
            }
        };
        viewPager.setAdapter(fragmentPagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // A limit equal to the tab count keeps both pages alive, so each tab fragment stays
        // created while the other one is shown.
        viewPager.setOffscreenPageLimit(tabTitles.length);
    }

    private void reportPageView() {
        new LogEvent.EventBuilder("pageview")
                .module("down")
                .page("down_manage")
                .commit();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_download_manager;
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        showContentView();
        // Must be assigned before the observers below and the menu handler, all of which read it.
        taskViewModel = ViewModelProviders.of(getBaseActivity()).get(TaskInfoViewModel.class);
        initTabs();
        getBaseActivity().getSupportActionBar().setTitle("下载管理");
        setHasOptionsMenu(true);
        // Edit mode changes reach the UI only through this observer, which updates the mirror flag
        // and then the layout.
        taskViewModel.getEditMode().observe(this, isEdit -> {
            editMode = isEdit;
            updateEditMode();
        });

        // On each selection change, the delete button shows the count text and is enabled only
        // with a selection. The select-all box is synced with whether every task on the current
        // tab is selected.
        taskViewModel.getSelectionChange().observe(this, integer -> {
            tvSure.setText("删除" + taskViewModel.getSelectedCountText());
            tvSure.setEnabled(taskViewModel.getSelectedCount() > 0 ? true : false);
            checkboxAll.setChecked(taskViewModel.isAllSelected(viewPager.getCurrentItem()));
        });
        // Reads the box state after the click, so checking selects every task on the current tab
        // and unchecking clears them.
        checkboxAll.setOnClickListener(v -> {
            taskViewModel.selectAll(checkboxAll.isChecked(), viewPager.getCurrentItem());
        });

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A task passed under download_data is handled on open. File tasks first switch the
            // pager to the files tab at index 1.
            NBTaskInfo taskInfo = bundle.getParcelable("download_data");
            if (taskInfo != null) {
                if (taskInfo.getResType().equals("file")) {
                    if (viewPager != null)
                        viewPager.setCurrentItem(1);
                }
                //如果自己中没有，则开启新的下载
                NBTaskInfoFactory.queryExisting(taskInfo, existing -> {
                    // A task with no stored record is tagged with this page as its source and
                    // started fresh. A known task goes through the data-check start instead.
                    if (existing == null) {
                        taskInfo.setSourceType("down_manage");
                        DownloadManager.getInstance().startDownload(taskInfo);
                    } else {
                        DownloadManager.getInstance().startDownloadWithDataCheck(taskInfo);
                    }
                });
            }
        }
        reportPageView();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Clearing first keeps exactly one edit item if the menu is built again.
        menu.clear();
        menu.add("编辑");
        editMenuItem = menu.getItem(0);
        editMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // Edit mode toggles only when the current tab has at least one task, so an empty tab
        // cannot enter it. Returning true marks the click as handled.
        editMenuItem.setOnMenuItemClickListener(v -> {
            if (taskViewModel.getTaskCount(viewPager.getCurrentItem()) > 0) {
                taskViewModel.setEditMode(!editMode);
            }
            if (!editMode) {
                DownloadTracker.logDownManageClick("chose");
            }
            return true;
        });
    }

    /**
     * Deletes the current tab's selected tasks, then leaves edit mode, which also resets the
     * select-all box through updateEditMode.
     */
    @OnClick(R.id.tv_sure)
    public void onClick(View v) {
        DownloadManager.getInstance().deleteTasks(taskViewModel.getSelectedTasks(viewPager.getCurrentItem()), true);
        taskViewModel.setEditMode(false);
        DownloadTracker.logDownManageClick("delete");
    }

    /**
     * These pager callbacks are passed to the tab bar so its indicator follows swipes and
     * selections.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        magicIndicator.onPageScrollStateChanged(state);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // Logs which tab was selected: index 0 as the game tab, anything else as the file tab.
        magicIndicator.onPageSelected(position);
        if (position == 0) {
            DownloadTracker.logDownManageClick("game_tab");
        } else {
            DownloadTracker.logDownManageClick("file_tab");
        }
    }

    /**
     * In edit mode, back only leaves edit mode and consumes the press. Otherwise it falls through
     * to the base handling.
     */
    @Override
    public boolean onBackPressed() {
        if (editMode) {
            taskViewModel.setEditMode(false);
            return true;
        }
        return super.onBackPressed();
    }
}
