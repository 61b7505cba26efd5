/*
 * A home variant of the combined page with one title, a news list at position 0 and an optional
 * web page at position 1 loaded from combineInfo.linkUrl. A pageview is logged whenever that web
 * page is selected.
 */
package com.dravira.earlyaccess.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dravira.earlyaccess.stat.report.LogEvent;

public class CombineHomeFragment extends BaseCombineFragment {

    private void setupIndicatorAndPager() {
        new LogEvent.EventBuilder("pageview")
                .setPage("home")
                .setArea("home_h5_page")
                .commit();
    }

    public static BaseCombineFragment newInstance() {
        CombineHomeFragment fragment = new CombineHomeFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initViews() {
        titles.add("爆料");
    }

    /**
     * Returns null for position 1 when combineInfo is absent, and for any position above 1.
     */
    @Override
    public Fragment createPageFragment(int position) {
        Fragment fragment = null;
        if (position == 0) {
            fragment = NewsFragment.newInstance();
        } else if (position == 1 && combineInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putString("web_url", combineInfo.linkUrl);
            fragment = WebFragment.newInstance(bundle);
        }

        return fragment;
    }

    /**
     * super runs first so the base selection handling is not skipped; the pageview is logged only
     * for the web page at index 1.
     */
    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        if (position == 1) {
            setupIndicatorAndPager();
        }
    }

    /**
     * A fixed type value, different from the one returned by CombineBetaFragment.
     */
    @Override
    public int getCombineType() {
        return 1739;
    }
}
