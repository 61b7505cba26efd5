/*
 * Detail-page toolbar that follows the page's scroll position. bindFragment stores the app, the
 * scroll view and whether a header sits under a transparent title, then resets the look. When both
 * the in-page indicator and trends sections are shown, bindTabs wires the in-page tab row to the
 * same scroll actions as the toolbar's pinned row. onScrollChanged, called by the page, then sets
 * the toolbar's opacity, posts it as a FloatValue on EventBus, and highlights info or trends in
 * both rows. The pinned row appears once the in-page tabs are scrolled past their midpoint.
 */
package com.dravira.earlyaccess.detail;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import immerse.api.ImmerseApi;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.detail.value.FloatValue;
import com.dravira.earlyaccess.fragment.DetailFragment;
import com.dravira.earlyaccess.fragment.bean.AppBean;
import com.dravira.earlyaccess.util.DensityUtils;
import com.dravira.earlyaccess.view.PPScrollView;

import org.greenrobot.eventbus.EventBus;

public class DetailToolBar extends Toolbar {
	View rootView;

	ImageView backIcon;
	TextView titleText;

	private AppBean appBean;

	private View infoTabView;
	private View trendsTabView;
	/**
	 * True only when the fragment's header was shown at bindFragment. Only then does the toolbar
	 * switch its background between transparent and solid.
	 */
	private boolean isTitleTransparent;

	TextView gameInfoText;
	TextView trendsText;
	TextView gameInfoTab;
	TextView trendsTab;
	View indicatorContainer;

	/**
	 * infoPoint and trendsPoint belong to the toolbar's pinned row. infoPointTab and
	 * trendsPointTab belong to the in-page row set up by bindTabs.
	 */
	View infoPoint;
	View trendsPoint;
	View infoPointTab;
	View trendsPointTab;

	PPScrollView scrollView;

	/**
	 * Scroll distances in pixels over which the toolbar turns opaque: maxHeight with a header,
	 * minHeight without one.
	 */
	private int maxHeight = DensityUtils.dp(202.0);
	private int minHeight = DensityUtils.dp(90.0);

	public DetailToolBar(Context context) {
		this(context, null);
	}

	public DetailToolBar(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DetailToolBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// ViewGroup.inflate with this as root attaches the layout and returns the root, so
		// rootView is this toolbar and its background is the toolbar's own.
		rootView = ViewGroup.inflate(context, R.layout.layout_detail_toolbar, this);
	}

	public void bindFragment(DetailFragment detailFragment) {
		// The fragment's header, appBean and mScrollView must be set before this call. The alpha
		// reset depends on isTitleTransparent, so it comes last.
		isTitleTransparent = detailFragment.header != null && detailFragment.header.isShown();
		this.appBean = detailFragment.appBean;
		this.scrollView = detailFragment.mScrollView;
		updateToolbarAlpha(0);
	}

	public void bindTabs(DetailFragment detailFragment) {
		// Both in-page indicator dots and both tab texts are looked up inside infoTabView.
		// trendsTabView is kept only for its top position.
		if (detailFragment.indicator.isShown() && detailFragment.trends.isShown()) {
			infoTabView = detailFragment.indicator.getView();
			trendsTabView = detailFragment.trends.getView();
			infoPointTab = infoTabView.findViewById(R.id.iv_info_point);
			trendsPointTab = infoTabView.findViewById(R.id.iv_trends_point);
			infoPointTab.setVisibility(View.VISIBLE);
			trendsPointTab.setVisibility(View.INVISIBLE);
			gameInfoTab = infoTabView.findViewById(R.id.tv_game_info);
			gameInfoTab.setOnClickListener(v -> {
				scrollToInfo();
			});
			gameInfoTab.setTextColor(getContext().getResources().getColor(R.color.color_333));
			trendsTab = infoTabView.findViewById(R.id.tv_game_trends);
			trendsTab.setOnClickListener(v -> {
				scrollToTrends();
			});
			trendsTab.setTextColor(getContext().getResources().getColor(R.color.color_999));
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// This runs only when the toolbar itself is inflated from XML. The children added in the
		// constructor are found here; if the toolbar is built in code, these fields stay null.
		indicatorContainer = findViewById(R.id.rl_indicator_container);
		backIcon = findViewById(R.id.iv_title_back);
		titleText = findViewById(R.id.tv_name);
		infoPoint = findViewById(R.id.iv_info_point);
		trendsPoint = findViewById(R.id.iv_trends_point);
		infoPoint.setVisibility(View.VISIBLE);
		trendsPoint.setVisibility(View.INVISIBLE);
		gameInfoText = findViewById(R.id.tv_game_info);
		gameInfoText.setOnClickListener(v -> {
			scrollToInfo();
		});
		gameInfoText.setTextColor(getContext().getResources().getColor(R.color.color_333));
		trendsText = findViewById(R.id.tv_game_trends);
		trendsText.setOnClickListener(v -> {
			scrollToTrends();
		});
		trendsText.setTextColor(getContext().getResources().getColor(R.color.color_999));
	}


	public void onScrollChanged(int scrollY) {
		updateToolbarAlpha(scrollY);
		updateTabColors(scrollY);
	}

	private void updateTabColors(int scrollY) {
		if (infoTabView == null) {
			return;
		}
		// Toolbar height plus the scroll offset gives the content position under the toolbar's
		// bottom edge. The midpoint halves top and bottom separately, so top 301 and bottom 401
		// give 150 + 200 = 350.
		int bottom = getHeight() + scrollY;
		// The pinned indicator shows once the toolbar bottom passes the middle of the in-page tabs
		if (bottom < (infoTabView.getTop() / 2 + infoTabView.getBottom() / 2)) {
			indicatorContainer.setVisibility(View.GONE);
		} else {
			indicatorContainer.setVisibility(View.VISIBLE);
		}

		if (trendsTabView == null)
			return;

		// Info stays highlighted until the trends section's top reaches the toolbar's bottom edge;
		// after that, trends is highlighted in both rows.
		if (bottom < trendsTabView.getTop()) {
			infoPoint.setVisibility(View.VISIBLE);
			gameInfoText.setTextColor(getContext().getResources().getColor(R.color.color_333));
			trendsPoint.setVisibility(View.INVISIBLE);
			trendsText.setTextColor(getContext().getResources().getColor(R.color.color_999));

			infoPointTab.setVisibility(View.VISIBLE);
			gameInfoTab.setTextColor(getContext().getResources().getColor(R.color.color_333));
			trendsPointTab.setVisibility(View.INVISIBLE);
			trendsTab.setTextColor(getContext().getResources().getColor(R.color.color_999));

		} else {
			infoPoint.setVisibility(View.INVISIBLE);
			gameInfoText.setTextColor(getContext().getResources().getColor(R.color.color_999));
			trendsPoint.setVisibility(View.VISIBLE);
			trendsText.setTextColor(getContext().getResources().getColor(R.color.color_333));

			infoPointTab.setVisibility(View.INVISIBLE);
			gameInfoTab.setTextColor(getContext().getResources().getColor(R.color.color_999));
			trendsPointTab.setVisibility(View.VISIBLE);
			trendsTab.setTextColor(getContext().getResources().getColor(R.color.color_333));
		}
	}

	private void scrollToTrends() {
		if (scrollView != null && trendsTabView != null) {
			// Scrolls so the trends top lands just under the toolbar; for example, a top of 1500
			// and a height of 200 give scrollY 1300. The tap is logged only when appBean is set.
			scrollView.scrollTo(0, trendsTabView.getTop() - getHeight());
			if (appBean != null) {
				DetailAnalytics.trackClick(appBean, "game_news_tab");
			}
		}
	}


	private void scrollToInfo() {
		if (scrollView != null && infoTabView != null) {
			// Uses the bottom of the info tab row, so that row ends just under the toolbar.
			scrollView.scrollTo(0, infoTabView.getBottom() - getHeight());
			if (appBean != null) {
				DetailAnalytics.trackClick(appBean, "game_detail_tab");
			}
		}
	}

	private void showSolidToolbar() {
		if (isTitleTransparent) {
			// mutate() keeps the alpha change on this background instead of on a drawable state
			// shared with other views that use the same resource.
			rootView.getBackground().mutate().setAlpha(255);
			backIcon.setImageResource(R.drawable.ic_back_black);
			ImmerseApi.setActivityOffset((Activity) getContext(), 2);
		}
		if (infoTabView == null) {
			// The app name goes into the title only when there is no in-page tab row.
			titleText.setText(appBean.getName());
		}
	}

	// Alpha grows from 0 to 1 over the first maxHeight (or minHeight) pixels of scrolling
	private void updateToolbarAlpha(int scrolled) {
		int start = isTitleTransparent ? maxHeight : minHeight;
		// For example, with a header and a density of 2, start is 404px, so a scroll of 202 gives
		// alpha 0.5, which already counts as solid. A negative scroll gives a negative alpha and
		// stays transparent.
		float alpha = scrolled <= start ? scrolled * 1.0F / start : 1F;
		// A new FloatValue is posted on every call, even while alpha stays at 1.
		EventBus.getDefault().post(new FloatValue(alpha));
		if (alpha < 0.5F) {
			showTransparentToolbar();
		} else {
			showSolidToolbar();
		}
	}


	private void showTransparentToolbar() {
		if (isTitleTransparent) {
			rootView.getBackground().mutate().setAlpha(0);
			backIcon.setImageResource(R.drawable.ic_back_white);
			ImmerseApi.setActivityOffset((Activity) getContext(), 1);
		} else {
			backIcon.setImageResource(R.drawable.ic_back_black);
		}
		titleText.setText("");
	}

}
