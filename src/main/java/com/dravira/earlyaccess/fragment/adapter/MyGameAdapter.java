/*
 * Lists the user's games with icon, name and a play-time line. The play-time line appears only
 * when the switch is on and the device supports usage stats. While calculatingTime is set, that
 * line shows a "calculating duration" placeholder instead of the recorded time.
 */
package com.dravira.earlyaccess.fragment.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.fragment.bean.GameTimeBean;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.dravira.earlyaccess.module.user.GameTimeSwitch;
import com.dravira.earlyaccess.usage.DeviceChecker;

import org.jetbrains.annotations.NotNull;

public class MyGameAdapter extends BaseQuickAdapter<GameTimeBean, BaseViewHolder>
        implements LoadMoreModule {

    private boolean calculatingTime = false;

    public MyGameAdapter() {
        super(R.layout.item_my_game);
    }

    /**
     * Only convert reads this flag, so rows already on screen change only when the caller
     * refreshes the adapter.
     */
    public void setCalculatingTime(boolean calculatingTime) {
        this.calculatingTime = calculatingTime;
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, GameTimeBean item) {
        ImageLoader.with(getContext())
                .load(item.gameIcon)
                .placeholder(R.drawable.bg_grey_eee)
                .centerCrop()
                .into(helper.<ImageView>getView(R.id.iv_icon));

        helper.setText(R.id.tv_app_name, item.gameName);
        // Checked again on every bind, so a change to the switch or device support shows up on the
        // next rebind.
        boolean enabled = GameTimeSwitch.isSwitchOn() && DeviceChecker.isUsageStatsSupported(getContext());
        helper.setGone(R.id.tv_game_time, !enabled);

        if (enabled) {
            if (this.calculatingTime) {
                helper.setText(R.id.tv_game_time, "正在计算时长...");
            } else {
                // Prefixes 已玩 (played) to gameTime exactly as stored in the bean.
                helper.setText(R.id.tv_game_time, "已玩" + item.gameTime);
            }
        }
    }
}
