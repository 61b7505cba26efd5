/*
 * Shows a paged list of game news items, each with a date, title, content, author and an optional
 * banner image. Tapping an item that has a URL opens it in a web page inside a toolbar activity
 * and records the click. appendItems adds a further page to the end and notifies only the inserted
 * range, so rows already shown are not rebound.
 */
package com.dravira.earlyaccess.fragment.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.detail.DetailAnalytics;
import com.dravira.earlyaccess.fragment.WebFragment;
import com.dravira.earlyaccess.fragment.bean.GameTrendBean;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.dravira.earlyaccess.util.DensityUtils;
import com.dravira.earlyaccess.util.DeviceUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.joda.time.DateTime;

public class GameTrendAdapter extends BaseQuickAdapter<GameTrendBean, BaseViewHolder>
        implements LoadMoreModule, OnItemClickListener {
    /**
     * The row layout comes from the caller. The adapter registers itself as the item click
     * listener.
     */
    public GameTrendAdapter(int layoutResId) {
        super(layoutResId);
        setOnItemClickListener((OnItemClickListener) this);
    }

    /**
     * A null or empty page does nothing. Appending 5 items to 10 existing ones notifies an insert
     * of 5 rows starting at 10.
     */
    public void appendItems(List<GameTrendBean> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        int start = getData().size();
        getData().addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, @Nullable GameTrendBean item) {
        // createTime is wrapped in a Joda DateTime in the default zone and formatted as month and
        // day with 月/日, for example 03月07日.
        String timeText = new DateTime(item.createTime).toString("MM月dd日");
        setTextOrHide(helper, R.id.tv_time, timeText);
        setTextOrHide(helper, R.id.tv_title, item.getTitle());
        setTextOrHide(helper, R.id.tv_content, item.getContent());
        setTextOrHide(helper, R.id.tv_name, item.getAuthor().getNickname());
        ImageView bannerView = helper.getView(R.id.iv_banner);
        // Without a cover image the banner is removed. Otherwise it is loaded at screen width
        // minus 32dp by 140dp, with a grey placeholder.
        if (TextUtils.isEmpty(item.getCoverImage())) {
            bannerView.setVisibility(View.GONE);
        } else {
            bannerView.setVisibility(View.VISIBLE);
            ImageLoader.with(getContext())
                    .load(item.getCoverImage())
                    .placeholder(R.drawable.bg_grey_bbb)
                    .override(DeviceUtils.getScreenWidth() - DensityUtils.dp2px(32.0), DensityUtils.dp2px(140.0))
                    .centerCrop()
                    .into(helper.<ImageView>getView(R.id.iv_banner));
        }
    }

    /**
     * BaseViewHolder.setVisible(false) makes the view INVISIBLE, so an empty text keeps its space
     * in the row.
     */
    private void setTextOrHide(BaseViewHolder helper, int viewId, String content) {
        if (TextUtils.isEmpty(content)) {
            helper.setVisible(viewId, false);
        } else {
            helper.setVisible(viewId, true);
            helper.setText(viewId, content);
        }
    }


    @Override
    public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        // An item without a URL does nothing and is not tracked.
        GameTrendBean item = (GameTrendBean) adapter.getItem(position);
        if (!TextUtils.isEmpty(item.getUrl())) {
            Bundle args = WebFragment.createArguments("", item.getUrl());
            ToolBarActivity.startActivity(getContext(), args);
            DetailAnalytics.trackNewsItemClick(item);
        }
    }
}
