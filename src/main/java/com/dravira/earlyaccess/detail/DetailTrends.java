/*
 * Renders a game's news items as the trends block of the detail page. Its data comes through
 * DetailSection.setData, which calls bindData only with a non-null list wrapper. bindData hides
 * the whole block when the list is empty, otherwise it rebuilds up to five item rows and shows a
 * "more" link that opens the full news list. Each row is inflated by addTrendItem, filled from one
 * GameTrendBean and opens the article's URL when tapped; both kinds of tap are logged through
 * DetailAnalytics.
 */
package com.dravira.earlyaccess.detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.fragment.BaseFragment;
import com.dravira.earlyaccess.fragment.GameTrendsFragment;
import com.dravira.earlyaccess.fragment.WebFragment;
import com.dravira.earlyaccess.fragment.bean.GameTrendBean;
import com.dravira.earlyaccess.fragment.bean.ListData;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.dravira.earlyaccess.util.DeviceUtils;
import com.dravira.earlyaccess.util.DensityUtils;
import com.dravira.earlyaccess.util.ListUtils;

import java.util.List;

import org.joda.time.DateTime;

/**
 * 详情页游戏动态模块，最多显示5条，超出时显示“更多”入口
 */

public class DetailTrends extends DetailSection<ListData<GameTrendBean>> {


    /**
     * Caps the number of rows shown inline; longer lists only reveal the "more" link.
     */
    private static final int MAX_ITEMS = 5;
    @BindView(R.id.ll_container)
    LinearLayout mLlContainer;
    @BindView(R.id.tv_more)
    TextView mTvMore;

    public DetailTrends(BaseFragment fragment, ViewStub viewStub) {
        super(fragment, viewStub);
    }

    @Override
    void onViewCreated(View view) {

    }

    @Override
    void bindData() {
        // A null wrapper or an empty content list hides the block and leaves the old rows
        // untouched.
        if (data == null || ListUtils.isNullOrEmpty(data.content)) {
            view.setVisibility(View.GONE);
            return;
        } else {
            view.setVisibility(View.VISIBLE);
        }
        // The link is made INVISIBLE rather than GONE, so it keeps its space when a short list is
        // bound.
        mTvMore.setVisibility(View.INVISIBLE);
        // Rows are cleared first so that calling setData again does not stack new rows under the
        // old ones.
        mLlContainer.removeAllViews();
        final List<GameTrendBean> gameTrends = data.content;
        for (int i = 0; i < gameTrends.size(); i++) {
            if (i >= MAX_ITEMS) {
                break;
            }
            addTrendItem(gameTrends.get(i));
        }
        // The link appears only when there are more items than MAX_ITEMS; for example 7 items show
        // 5 rows plus the link, while exactly 5 show no link.
        if (gameTrends.size() > MAX_ITEMS) {
            mTvMore.setVisibility(View.VISIBLE);
            mTvMore.setOnClickListener(v -> {
                Intent intent = ToolBarActivity.newIntent(context, GameTrendsFragment.class);
                intent.putExtra("title", context.getResources().getString(R.string.game_trends));
                // The game id is taken from the first item, so every item in the list is expected
                // to belong to the same game.
                intent.putExtra("appId", gameTrends.get(0).getGameId());
                context.startActivity(intent);
                DetailAnalytics.trackNewsMoreClick(gameTrends.get(0).getGameId());
            });
        }
    }

    @Override
    int getLayoutId() {
        return R.layout.layout_detail_trends;
    }


    private void addTrendItem(GameTrendBean gameTrend) {
        // The row is inflated with no parent, so the layout params set in its XML are not applied;
        // the explicit params below supply the width and the 16dp side margins.
        final View item = LayoutInflater.from(context).inflate(R.layout.item_game_trend, null, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DensityUtils.dp2px(16.0);
        params.rightMargin = DensityUtils.dp2px(16.0);
        mLlContainer.addView(item, params);
        TextView tvAuthor = item.findViewById(R.id.tv_name);
        TextView tvTitle = item.findViewById(R.id.tv_title);
        TextView tvContent = item.findViewById(R.id.tv_content);
        TextView tvDate = item.findViewById(R.id.tv_time);
        ImageView ivBanner = item.findViewById(R.id.iv_banner);
        tvTitle.setText(gameTrend.getTitle());
        tvContent.setText(gameTrend.getContent());
        tvDate.setText(new DateTime(gameTrend.createTime).toString("MM月dd日"));
        if (TextUtils.isEmpty(gameTrend.getCoverImage())) {
            ivBanner.setVisibility(View.GONE);
        } else {
            ivBanner.setVisibility(View.VISIBLE);
            // The image is sized to the screen width minus the two 16dp margins (32dp), and to
            // 140dp in height.
            ImageLoader.with(context)
                    .load(gameTrend.getCoverImage())
                    .placeholder(R.drawable.bg_grey_bbb)
                    .override(DeviceUtils.getScreenWidth() - DensityUtils.dp2px(32.0), DensityUtils.dp2px(140.0))
                    .centerCrop()
                    .into(ivBanner);
        }
        final GameTrendBean.AuthorInfo author = gameTrend.getAuthor();
        // With no author or an empty nickname, the name view keeps whatever text the row layout
        // gives it.
        if (author != null && !TextUtils.isEmpty(author.getNickname())) {
            tvAuthor.setText(gameTrend.getAuthor().getNickname());
        }
        item.setOnClickListener(v -> {
            // Rows with no URL ignore taps and are not logged. Otherwise a web page opens with an
            // empty title and the click is logged.
            if (!TextUtils.isEmpty(gameTrend.getUrl())) {
                final Bundle arguments = WebFragment.createArguments("", gameTrend.getUrl());
                ToolBarActivity.startActivity(context, arguments);
                DetailAnalytics.trackNewsClick(gameTrend);
            }
        });
    }
}
