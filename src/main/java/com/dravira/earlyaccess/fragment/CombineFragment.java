/*
 * Hosts a swipeable home pager whose tab strip follows each swipe, starting with two pages
 * (selected cards and categories) and gaining a third web page when the combined tab data
 * qualifies. onLazyInitView resets the titles to two entries and calls loadData, which builds the
 * navigator and pager adapter first and only then observes HomeCombinedVM. When tab info of type
 * 10 arrives with a non-empty url and title, the titles become three and both adapters are
 * notified, so page 2 becomes a WebFragment loaded from that url. Pager scroll events are
 * forwarded to the MagicIndicator, and each selection of page 2 sends a pageview event.
 */
package com.dravira.earlyaccess.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.fragment.bean.CombineTabInfo;
import com.dravira.earlyaccess.fragment.viewmodel.HomeCombinedVM;
import com.dravira.earlyaccess.stat.log.event.AnalyticsEvent;
import com.dravira.earlyaccess.util.DimenUtils;
import com.dravira.earlyaccess.view.textview.ScaleTitleView;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class CombineFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    @BindView(R.id.combine_indicator) MagicIndicator magicIndicator;
    @BindView(R.id.combine_viewpager) ViewPager viewPager;
    /**
     * The titles and tab data are static, so every instance of this fragment reads and replaces the
     * same titles and tab data.
     */
    private CommonNavigator indicatorNavigator;
    private FragmentPagerAdapter pagerAdapter;
    /**
     * Page to show when the pager is built; setCurrentPage may set it before the views exist, and
     * initPager applies it.
     */
    private int currentPage = 0;
    private static String[] titles = new String[0];
    /**
     * Latest tab info from the view model, read by the pager adapter when it creates page 2; it
     * stays null until the first non-null emission.
     */
    private static CombineTabInfo combineData;

    private void trackPageView() {
        new AnalyticsEvent.EventBuilder("pageview").setModule("game_test").setPage("game_test_h5_page").send();
    }

    private void initPager() {
        // Horizontal padding of 12dp on each side of every title view.
        final int padding = DimenUtils.dpToPx(12.0);
        indicatorNavigator = new CommonNavigator(getContext());
        indicatorNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator object is returned, so only the title views react to paging through
                // their alpha and text changes.
                return null;
            }

            @Override
            public IPagerTitleView getTitleView(final Context context, final int index) {
                ScaleTitleView scaleTextView = new ScaleTitleView(context) {
                    @Override
                    public void onEnter(int index, int count, float fraction, boolean leftToRight) {
                        // Alpha rises from 0.3 to 1.0 as the incoming tab's fraction goes from 0
                        // to 1; halfway, at fraction 0.5, it is 0.65.
                        setAlpha((float) (0.3 + 0.7 * fraction));
                    }

                    @Override
                    public void onLeave(int index, int count, float fraction, boolean leftToRight) {
                        // Alpha falls from 1.0 to 0.3 for the outgoing tab; at fraction 0.5 it is
                        // also 0.65, so both tabs meet at the same value mid-swipe.
                        setAlpha((float) (1.0 - 0.7 * fraction));
                    }
                };
                String title = titles[index];
                // Titles longer than five characters are cut to their first four; a six-character
                // title shows four, while a five-character one is kept whole.
                scaleTextView.setText(title.length() > 5 ? title.substring(0, 4) : title);
                scaleTextView.setNormalColor(Color.parseColor("#333333"));
                scaleTextView.setmNormalTextSize(20);
                scaleTextView.setSelectedColor(Color.parseColor("#111116"));
                scaleTextView.setmSelectTextSize(20);
                // A tap moves the pager to this index, and the resulting onPageSelected call
                // updates the indicator.
                scaleTextView.setOnClickListener(v -> viewPager.setCurrentItem(index));
                scaleTextView.setPadding(padding, 0, padding, 0);
                return scaleTextView;
            }
        });
        magicIndicator.setNavigator(indicatorNavigator);

            pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public Fragment getItem(int i) {
                // Pages map by fixed index: 0 selected cards, 1 categories, 2 the web page, which
                // gets the url under the "web_url" key and is only built once combineData is set.
                if (i == 0) {
                    return HomeSelectedFragment.newInstance();
                }
                if (i == 1) {
                    return HomeCategoryFragment.newInstance();
                }
                if (i == 2 && combineData != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("web_url", combineData.url);
                    return WebFragment.newInstance(bundle);
                }
                return null;
            }
        };

            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(this);
            // Computed once at build time from the current titles, so with the initial two titles
            // the limit is 2.
            viewPager.setOffscreenPageLimit(titles.length);
            // Restores the page stored by setCurrentPage before the pager existed.
            viewPager.setCurrentItem(currentPage);
    }

    public static CombineFragment newInstance() {
        CombineFragment fragment = new CombineFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    protected void loadData() {
        // The pager is built before observing, so the adapters exist when the observer calls
        // notifyDataSetChanged.
        initPager();
        ViewModelProviders.of(this)
                .get(HomeCombinedVM.class)
                .loadCombinedData()
                .observe(this, combined -> {
                    if (combined != null) {
                        combineData = combined.tabInfo;
                        // combineData is updated on every non-null emission, but the third tab is
                        // added only when all three conditions hold; otherwise the two-tab layout
                        // stays.
                        if (combineData != null && combineData.type == 10
                                && !TextUtils.isEmpty(combineData.url)
                                && !TextUtils.isEmpty(combineData.title)) {
                            titles = new String[]{"精选", "分类", combineData.title};
                            if (pagerAdapter != null && indicatorNavigator != null) {
                                pagerAdapter.notifyDataSetChanged();
                                indicatorNavigator.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        // Resets the shared static titles to the two fixed tabs before the pager is built, so its
        // initial count is 2.
        titles = new String[]{"精选", "分类"};
        loadData();
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        // When the pager is not bound yet, only the stored value changes and initPager applies it
        // later.
        if (viewPager != null) {
            viewPager.setCurrentItem(currentPage);
        }
    }

    @Override
    protected void bindViews(View rootView) {
        super.bindViews(rootView);
        initStatusBar();
        // Top padding equal to the status bar height keeps the content below the status bar.
        rootView.findViewById(R.id.combine_container).setPadding(0, DimenUtils.getStatusBarHeight(getContext()), 0, 0);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        // This method and onPageScrolled forward pager events so the title fades follow the
        // finger.
        magicIndicator.onPageScrollStateChanged(i);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int i) {
        magicIndicator.onPageSelected(i);
        // Index 2 is the web tab; each selection of it sends one pageview event.
        if (i == 2) {
            trackPageView();
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_combine;
    }
}
