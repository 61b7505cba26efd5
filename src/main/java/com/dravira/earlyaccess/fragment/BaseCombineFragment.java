/*
 * Base for tab screens that pair a MagicIndicator title strip with a ViewPager of child fragments,
 * both sized by the shared titles list. On lazy init it builds the strip and the pager, then
 * observes CombinedVM data for the subclass's combine type. Each qualifying jump link appends one
 * title and refreshes both adapters, so the page count grows as data arrives. Subclasses supply
 * the type, the fragment for each position and initViews, which runs from onCreate before any view
 * exists. Pager callbacks are forwarded to the indicator to keep the strip in step with swipes.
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
import butterknife.OnClick;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.fragment.bean.JumpLink;
import com.dravira.earlyaccess.fragment.viewmodel.CombinedVM;
import com.dravira.earlyaccess.module.search.SearchActivity;
import com.dravira.earlyaccess.util.DensityUtils;
import com.dravira.earlyaccess.view.textview.ScaleTitleView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public abstract class BaseCombineFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

	@BindView(R.id.combine_indicator)
	MagicIndicator mIndicator;
	@BindView(R.id.combine_viewpager)
	ViewPager mViewPager;
	/**
	 * Single source of page count for both the navigator and the pager adapter; the two must be
	 * notified together after it changes.
	 */
	List<String> titles = new ArrayList<>();
	JumpLink combineInfo;
	FragmentPagerAdapter pagerAdapter;
	CommonNavigator navigator;
	/**
	 * Remembered so a page chosen through selectPage before the pager exists is applied when
	 * setupIndicatorAndPager runs.
	 */
	private int currentPosition = 0;

	private void setupIndicatorAndPager() {
		int padding = DensityUtils.dp2px(12.0);

		navigator = new CommonNavigator(getContext());
		navigator.setAdapter(new CommonNavigatorAdapter() {
			@Override
			public int getCount() {
				return titles == null ? 0 : titles.size();
			}

			@Override
			public IPagerIndicator getIndicator(Context context) {
				// No indicator is drawn; the selected tab is marked only by title alpha and the
				// colours set below.
				return null;
			}

			@Override
			public IPagerTitleView getTitleView(Context context, final int index) {
				ScaleTitleView customPagerTitleView = new ScaleTitleView(context) {
					@Override
					public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
						// Alpha moves linearly from 0.3 to 1.0 as the title enters, e.g. halfway
						// through a swipe, enterPercent 0.5 gives 0.65.
						setAlpha((float) (0.3 + 0.7 * enterPercent));
					}

					@Override
					public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
						// Mirror of onEnter: leavePercent 0 keeps full alpha, 1 fades to 0.3.
						setAlpha((float) (1.0 - 0.7 * leavePercent));
					}
				};
				String title =  titles.get(index);
				// 标题超过5个字时只显示前4个字
				customPagerTitleView.setText(title.length() > 5 ? title.substring(0, 4) : title);
				customPagerTitleView.setNormalColor(Color.parseColor("#333333"));
				customPagerTitleView.setmNormalTextSize(20);
				customPagerTitleView.setSelectedColor(Color.parseColor("#111116"));
				customPagerTitleView.setmSelectTextSize(20);
				// Tapping a title only moves the pager; the strip then follows through the
				// page-change callbacks forwarded below.
				customPagerTitleView.setOnClickListener(v -> mViewPager.setCurrentItem(index));
				customPagerTitleView.setPadding(padding, 0, padding, 0);
				return customPagerTitleView;
			}
		});
		mIndicator.setNavigator(navigator);
		// Sets the initial tab count from titles, which is still empty on first entry.
		navigator.notifyDataSetChanged();
		pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public int getCount() {
				return titles == null ? 0 : titles.size();
			}

			@Override
			public Fragment getItem(int position) {
				return BaseCombineFragment.this.createPageFragment(position);
			}
		};
		pagerAdapter.notifyDataSetChanged();
		mViewPager.setAdapter(pagerAdapter);
		mViewPager.addOnPageChangeListener(this);
		// Keeps up to two pages on each side of the current one alive instead of recreating them
		// on every swipe.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setCurrentItem(currentPosition);
	}


	protected void initData() {
		setupIndicatorAndPager();
		// setupIndicatorAndPager must run first so the adapters exist when data arrives; the null
		// check below is a second guard. Titles are appended only for link type 10 with a
		// non-empty URL and name, and repeated emissions are not de-duplicated.
		ViewModelProviders.of(this).get(CombinedVM.class)
				.fetchData(BaseCombineFragment.this.getCombineType())
				.observe(BaseCombineFragment.this, bean -> {
					if (bean == null) return;
					combineInfo = bean.jumpLink;
					if (combineInfo == null) return;
					if (combineInfo.linkType == 10
							&& !TextUtils.isEmpty(combineInfo.linkUrl)
							&& !TextUtils.isEmpty(combineInfo.name)) {
						titles.add(combineInfo.name);
						if (pagerAdapter != null && navigator != null) {
							pagerAdapter.notifyDataSetChanged();
							navigator.notifyDataSetChanged();
						}
					}
				});

	}

	@Override
	public void onLazyInitView(@Nullable Bundle savedInstanceState) {
		initData();
	}

	public abstract int getCombineType();

	public abstract Fragment createPageFragment(int position);

	public abstract void initViews();

	/**
	 * Safe to call before the view exists: the index is stored and applied later in
	 * setupIndicatorAndPager.
	 */
	public void selectPage(int index) {
		this.currentPosition = index;
		if (mViewPager != null) mViewPager.setCurrentItem(index);
	}

	@Override
	protected void bindViews(View view) {
		super.bindViews(view);
		showContentView();
		// Pushes the combined layout below the status bar by its measured height.
		view.findViewById(R.id.combine_container).setPadding(0, DensityUtils.getStatusBarHeight(getContext()), 0, 0);
	}

	@OnClick(R.id.iv_search)
	public void onClick(View view) {
		if (view.getId() == R.id.iv_search) {
			SearchActivity.go(getContext());
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before onCreateView, so subclasses must not touch bound views here.
		initViews();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// These three callbacks relay pager scrolling to the indicator so the title alphas animate
		// during swipes.
		mIndicator.onPageScrollStateChanged(state);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);

	}

	@Override
	public void onPageSelected(int position) {
		mIndicator.onPageSelected(position);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.fragment_combine;
	}

}
