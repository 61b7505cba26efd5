/*
 * Shows a game's test details as a two-column grid of title and content cells. buildTestItems
 * turns the AppBean's BetaInfo into TestItem rows in a fixed order: test style, test time, quota,
 * then support info. It skips the optional rows that lack data. bindData hides the section when it
 * gets null or an empty list, and otherwise hands the rows to a fresh adapter.
 */
package com.dravira.earlyaccess.detail;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.kit.toast.DateUtils;
import com.dravira.earlyaccess.fragment.BaseFragment;
import com.dravira.earlyaccess.fragment.bean.AppBean;
import com.dravira.earlyaccess.fragment.bean.BetaInfo;
import com.dravira.earlyaccess.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DetailTestInfo extends DetailSection<AppBean> {

	@BindView(R.id.recyclerView)
	RecyclerView mRecyclerView;

	public DetailTestInfo(BaseFragment fragment, ViewStub stub) {
		super(fragment, stub);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_detail_test_info;
	}

	@Override
	protected void onViewCreated(View inflatedView) {

	}

	private String getStringById(int id) {
		return context.getResources().getString(id);
	}

	/**
	 * One grid cell: its title, its content text and a drawable id.
	 */
	static class TestItem {
		String title;
		String content;
		int iconRes;

		public TestItem(String title, String content, int iconRes) {
			this.title = title;
			this.content = content;
			this.iconRes = iconRes;
		}
	}

	// Only games in test (status 2) with beta info get test items
	private List<TestItem> buildTestItems() {
		// Null and an empty list are handled the same way, because bindData checks both with
		// ListUtils.isNullOrEmpty.
		if (data.getGameStatus() != 2 || data.getBetaInfo() == null) {
			return null;
		}
		List<TestItem> testItems = new ArrayList<>();
		BetaInfo betaInfo = data.getBetaInfo();
		if (!TextUtils.isEmpty(betaInfo.getLabel())) {
			testItems.add(new TestItem(getStringById(R.string.test_style), betaInfo.getLabel(), R.drawable.ic_test_style_black));
		}
		long startTime = betaInfo.getStartTime();
		long endTime = betaInfo.getEndTime();
		String testTime;
		// The time shows as a formatted range only when it is confirmed and both ends are
		// non-negative. For example, a confirmed time with start -1 falls back to getFuzzyTime's
		// text, which is used as is.
		if (betaInfo.getTimeConfirmed() == 1 && startTime >= 0 && endTime >= 0) {
			testTime = DateUtils.formatRange(startTime, endTime);
		} else {
			testTime = betaInfo.getFuzzyTime();
		}
		testItems.add(new TestItem(getStringById(R.string.test_time), testTime, R.drawable.ic_test_time_black));

		// A quota of 0 still adds a row; only a negative quota is skipped. The value is shown as
		// the number followed by a unit character.
		if (betaInfo.getQuota() >= 0) {
			testItems.add(new TestItem("人数限制", betaInfo.getQuota() + "人", R.drawable.ic_test_stage_black));
		}

		if (!TextUtils.isEmpty(betaInfo.getSupportInfo())) {
			testItems.add(new TestItem("适配情况", betaInfo.getSupportInfo(), R.drawable.ic_phone_black));
		}
		return testItems;
	}

	@Override
	public void bindData() {
		List<TestItem> testItems = buildTestItems();
		if (ListUtils.isNullOrEmpty(testItems)) {
			view.setVisibility(View.GONE);
			return;
		}
		view.setVisibility(View.VISIBLE);
		BaseQuickAdapter<TestItem, BaseViewHolder> adapter = new BaseQuickAdapter<TestItem, BaseViewHolder>(
				R.layout.layout_detail_grid_item
		) {
			@Override
			protected void convert(@NotNull BaseViewHolder helper, @Nullable TestItem item) {
				helper.setText(R.id.tv_content, item.content);
				TextView title = helper.getView(R.id.tv_title);
				title.setText(item.title);
				// With two spans, even positions are the left column and hide the divider, and odd
				// positions show it. For example, with three items, positions 0 and 2 hide it and
				// position 1 shows it.
				helper.setGone(R.id.v_divider, helper.getAdapterPosition() % 2 == 0);
			}
		};
		// Two spans per row, so items fill left then right, then wrap to the next row.
		GridLayoutManager layoutManger = new GridLayoutManager(context, 2);
		mRecyclerView.setLayoutManager(layoutManger);
		mRecyclerView.setAdapter(adapter);
		adapter.setList(testItems);
	}
}
