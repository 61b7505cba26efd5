/*
 * A combined page built on BaseCombineFragment, which supplies titles, combineInfo and the paging.
 * This subclass adds two titles, maps each position to a page fragment, and logs a pageview when
 * the third page is selected. getCombineType returns a fixed type value.
 */
package com.dravira.earlyaccess.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dravira.earlyaccess.stat.report.LogEvent;

public class CombineBetaFragment extends BaseCombineFragment {

    /**
     * Only commits a pageview log event for the test page's web area; nothing here touches an
     * indicator or pager.
     */
    private void setupIndicatorAndPager() {
        new LogEvent.EventBuilder("pageview")
                .setPage("game_test")
                .setArea("game_test_h5_page")
                .commit();
    }

    public static BaseCombineFragment newInstance() {
        CombineBetaFragment fragment = new CombineBetaFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initViews() {
        titles.add("精选");
        titles.add("游戏库");
    }

    /**
     * Positions 0 and 1 are native pages. Position 2 is a web page loaded from combineInfo.linkUrl
     * and exists only when combineInfo is set. Any other position, and position 2 without
     * combineInfo, returns null.
     */
    @Override
    public Fragment createPageFragment(int position) {
        Fragment fragment = null;
        if (position == 0) {
            fragment = SelectedFragment.newInstance();
        } else if (position == 1) {
            fragment = MainCategoryFragment.observeViewModel();
        } else if (position == 2 && combineInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putString("web_url", combineInfo.linkUrl);
            fragment = WebFragment.newInstance(bundle);
        }
        return fragment;
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // super runs first so the base selection handling still happens; the pageview is logged
        // only when the web page at index 2 is selected.
        if (position == 2) {
            setupIndicatorAndPager();
        }
    }

    @Override
    public int getCombineType() {
        return 1734;
    }
}
