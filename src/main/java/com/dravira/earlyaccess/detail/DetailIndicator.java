/*
 * Shows or hides a section bound to a ListData of GameTrendBean, depending only on whether that
 * list has content; it binds five views but sets nothing on them.
 */
package com.dravira.earlyaccess.detail;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.fragment.BaseFragment;
import com.dravira.earlyaccess.fragment.bean.GameTrendBean;
import com.dravira.earlyaccess.fragment.bean.ListData;
import com.dravira.earlyaccess.util.ListUtils;

public class DetailIndicator extends DetailSection<ListData<GameTrendBean>> {
    @BindView(R.id.v_holder)
    View mVHolder;
    @BindView(R.id.tv_game_info)
    TextView mTvGameInfo;
    @BindView(R.id.iv_info_point)
    ImageView mIvInfoPoint;
    @BindView(R.id.tv_game_trends)
    TextView mTvGameTrends;
    @BindView(R.id.iv_trends_point)
    ImageView mIvTrendsPoint;

    public DetailIndicator(BaseFragment fragment, ViewStub stub) {
        super(fragment, stub);
    }

    @Override
    public void bindData() {
        // Null data and an empty or null content list both hide the section; any item at all shows
        // it.
        if (this.data == null || ListUtils.isNullOrEmpty(this.data.content)) {
            this.view.setVisibility(View.GONE);
        } else {
            this.view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onViewCreated(View view) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_detail_indicator;
    }
}
