/*
 * Shows an AppBean's tags as a row of text chips, followed by its expandable description. bindData
 * hides the whole section when the tag list is null or empty, and in that case the description is
 * not set either. Otherwise it rebuilds the chips from scratch and passes the description to the
 * ExpandableTextView.
 */
package com.dravira.earlyaccess.detail;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.fragment.BaseFragment;
import com.dravira.earlyaccess.fragment.bean.AppBean;
import com.dravira.earlyaccess.util.DensityUtils;
import com.dravira.earlyaccess.util.ListUtils;
import com.dravira.earlyaccess.view.textview.expand.ExpandableTextView;

public class DetailTagAndIntro extends DetailSection<AppBean> {
	@BindView(R.id.ll_detail_tag)
	LinearLayout mLayout;

	@BindView(R.id.tv_intro)
	ExpandableTextView mTvIntro;

	public DetailTagAndIntro(BaseFragment fragment, ViewStub stub) {
		super(fragment, stub);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_detail_tags;
	}

	@Override
	protected void onViewCreated(View inflatedView) {
	}

	/**
	 * Each chip is 11sp text with 8dp side padding, 22dp tall, with a 4dp right margin. It uses
	 * LinearLayout params because chips are added to mLayout, a LinearLayout.
	 */
	private TextView createTagTextView(String content) {
		Resources res = context.getResources();
		int padding = DensityUtils.dp(8.0);
		TextView tvContent = new TextView(context);
		tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		tvContent.setTextColor(res.getColor(R.color.color_666));
		tvContent.setPadding(padding, 0, padding, 0);
		tvContent.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				DensityUtils.dp(22.0));
		lp.rightMargin = DensityUtils.dp(4.0);
		tvContent.setLayoutParams(lp);
		tvContent.setBackgroundResource(R.drawable.bg_grey_eee_radius_4);
		tvContent.setText(content);
		return tvContent;
	}

	private View createTagItemView(AppBean.AppTag appTag) {
		TextView tvTag = createTagTextView(appTag.getTitle());
		// The AppTag object is kept as the view's tag, so code holding the chip can get back the
		// tag it shows.
		tvTag.setTag(appTag);
		return tvTag;
	}

	@Override
	public void bindData() {
		if (ListUtils.isNullOrEmpty(data.getTags())) {
			view.setVisibility(View.GONE);
			return;
		}
		view.setVisibility(View.VISIBLE);
		// Old chips are removed first, so binding the same section twice does not duplicate them.
		mLayout.removeAllViews();
		for (AppBean.AppTag tag : data.getTags()) {
			mLayout.addView(createTagItemView(tag));
		}
		mTvIntro.setContent(data.getAppDesc());
	}
}
