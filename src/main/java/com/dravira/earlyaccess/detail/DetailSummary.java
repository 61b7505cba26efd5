/*
 * Fills the summary section from an AppBean: the app name, the developer and publisher lines, the
 * status tags and the icon. bindData shows the developer and publisher lines only when their text
 * is non-empty, each prefixed with a localized label and a full-width colon. It then calls
 * updateTagVisibility, which picks tags from the game status and the official-settled flag, and
 * finally loads the icon. The view fields are set by DetailSummary_ViewBinding and must be bound
 * before bindData runs.
 */
package com.dravira.earlyaccess.detail;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.fragment.BaseFragment;
import com.dravira.earlyaccess.fragment.bean.AppBean;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.dravira.earlyaccess.util.DensityUtils;
import com.dravira.earlyaccess.view.WrapLayout;

public class DetailSummary extends DetailSection<AppBean> {

	@BindView(R.id.iv_icon)
	ImageView mIcon;
	@BindView(R.id.tv_app_name)
	TextView mTvAppName;
	@BindView(R.id.tv_developer)
	TextView mTvDeveloper;
	@BindView(R.id.tv_publisher)
	TextView mTvPublisher;

	/**
	 * These three tags are reset to GONE and recomputed on every bind, so stale tags from an
	 * earlier AppBean never stay visible.
	 */
	@BindView(R.id.tv_tag_official)
	TextView mTvTagOfficial;
	@BindView(R.id.tv_tag_test)
	TextView mTvTagTest;
	@BindView(R.id.tv_tag_book)
	TextView mTvTagBook;

	public DetailSummary(BaseFragment fragment, ViewStub stub) {
		super(fragment, stub);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_detail_summary;
	}

	@Override
	protected void onViewCreated(View inflatedView) {

	}

	/**
	 * Builds a one-line, centered 12sp label with 3dp side padding and an 18dp height, using
	 * WrapLayout.LayoutParams rather than the parent's default params.
	 */
	private TextView createInfoTagView(String content) {
		Resources res = context.getResources();
		int padding = DensityUtils.dp(3.0);
		TextView tvContent = new TextView(context);
		tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		tvContent.setTextColor(res.getColor(R.color.color_333));
		tvContent.setPadding(padding, 0, padding, 0);
		tvContent.setGravity(Gravity.CENTER);
		tvContent.setSingleLine();
		WrapLayout.LayoutParams lp = new WrapLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				DensityUtils.dp(18.0));
		tvContent.setLayoutParams(lp);
		tvContent.setBackgroundResource(R.drawable.bg_game_tag_black);
		// Tag text is cut to at most 10 characters
		tvContent.setText(content.length() > 10 ? content.substring(0, 10) : content);
		return tvContent;
	}

	/**
	 * All tags are hidden first, then the matching ones are set to VISIBLE. Status 2 shows the test
	 * tag and status 3 shows the book tag; any other status shows neither of them.
	 */
	private void updateTagVisibility() {
		mTvTagTest.setVisibility(View.GONE);
		mTvTagBook.setVisibility(View.GONE);
		mTvTagOfficial.setVisibility(View.GONE);
		switch (data.getGameStatus()) {
			case 2:
				mTvTagTest.setVisibility(View.VISIBLE);
				break;
			case 3:
				mTvTagBook.setVisibility(View.VISIBLE);
				break;
		}

		// The official tag is checked outside the status switch, so it can show together with the
		// test or book tag.
		if (data.getOfficialSettled())
			mTvTagOfficial.setVisibility(View.VISIBLE);

	}


	@Override
	public void bindData() {
		mTvAppName.setText(data.getName());
		if(!TextUtils.isEmpty(data.getDeveloper())) {
			mTvDeveloper.setVisibility(View.VISIBLE);
			// The format joins label and value as "L：V", using the full-width colon; for example,
			// label L and developer D give "L：D".
			mTvDeveloper.setText(String.format("%s：%s", context.getResources().getText(R.string.developer),
					data.getDeveloper()));
		} else {
			mTvDeveloper.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(data.getSeller())){
			mTvPublisher.setVisibility(View.VISIBLE);
			mTvPublisher.setText(String.format("%s：%s", context.getResources().getText(R.string.publisher),
					data.getSeller()));
		}else {
			mTvPublisher.setVisibility(View.GONE);
		}

		updateTagVisibility();
		// The icon is requested at the size DensityUtils.dp(90.0) returns, center-cropped, with
		// the grey placeholder until it loads.
		ImageLoader.with(context)
				.load(data.getIconUrl())
				.placeholder(R.drawable.bg_grey_eee)
				.override(DensityUtils.dp(90.0))
				.centerCrop()
				.into(mIcon);
	}
}
