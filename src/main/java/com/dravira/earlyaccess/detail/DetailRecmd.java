/*
 * Fills the recommendation section with a horizontal list of apps taken from a ListData of
 * AppBean, using the data, view and context fields inherited from DetailSection. bindData hides
 * the whole section when the content list is null or empty. Otherwise it shows the title only when
 * the title is non-empty and builds an adapter whose rows show each app's name and icon. Tapping a
 * row starts DetailActivity for that app's id.
 */
package com.dravira.earlyaccess.detail;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.DetailActivity;
import com.dravira.earlyaccess.fragment.BaseFragment;
import com.dravira.earlyaccess.fragment.bean.AppBean;
import com.dravira.earlyaccess.fragment.bean.ListData;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.dravira.earlyaccess.util.DensityUtils;
import com.dravira.earlyaccess.util.ListUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DetailRecmd extends DetailSection<ListData<AppBean>> {
	/**
	 * Set by DetailRecmd_ViewBinding from R.id.tv_title and set back to null by its unbind, so it
	 * is only usable between the two.
	 */
	@BindView(R.id.tv_title)
	TextView mTitle;
	@BindView(R.id.rv_recmd)
	RecyclerView mRecyclerView;

	public DetailRecmd(BaseFragment fragment, ViewStub stub) {
		super(fragment, stub);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_detail_recmd;
	}

	@Override
	protected void onViewCreated(View inflatedView) {

	}

	@Override
	public void bindData() {
		// An empty list hides the section and returns before any bound view or adapter is touched,
		// so the title keeps whatever state it had before.
		if (ListUtils.isNullOrEmpty(data.content)) {
			view.setVisibility(View.GONE);
			return;
		}
		view.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(data.title)) {
			mTitle.setVisibility(View.GONE);
		} else {
			mTitle.setVisibility(View.VISIBLE);
			mTitle.setText(data.title);
		}
		// Each call makes a new adapter and layout manager, so binding again replaces the previous
		// list instead of appending to it.
		BaseQuickAdapter<AppBean, BaseViewHolder> adapter = new BaseQuickAdapter<AppBean, BaseViewHolder>(
				R.layout.layout_detail_related_game_item) {
			@Override
			protected void convert(@NotNull BaseViewHolder helper, @Nullable AppBean item) {
				helper.setText(R.id.tv_name, item.getName());
				ImageView icon = helper.getView(R.id.iv_icon);
				// The icon is requested at the size DensityUtils.dp(60.0) returns and
				// center-cropped, with the grey placeholder shown until it loads.
				ImageLoader.with(DetailRecmd.this.context)
						.load(item.getIconUrl())
						.placeholder(R.drawable.bg_grey_eee)
						.override(DensityUtils.dp(60.0))
						.centerCrop()
						.into(icon);
			}
		};
		LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setAdapter(adapter);
		adapter.setList(data.content);
		// Opens the detail page of the tapped game
		adapter.setOnItemClickListener((OnItemClickListener) (helper, view, position) -> {
			// Here helper is the adapter, not a view holder, and position indexes its data, which
			// is the data.content list given to setList.
			AppBean item = (AppBean) helper.getData().get(position);
			context.startActivity(DetailActivity.newIntent(context, item.getId()));
		});
	}


}
