/*
 * Binds each CloudGameInfo row to a name, an icon loaded through ImageLoader, and a status label
 * with a coloured dot. It also decides what a tap does. A tap must pass a click throttle and then
 * the OS check in CloudGameTool. Only then, for a game whose state counts as testing, is the game
 * handed to the shared QueueGameViewModel and a click event sent. Binding and tap handling both
 * use isTesting, so a row shown with the green dot is exactly a row that can be queued.
 */
package com.dravira.earlyaccess.chat.kit.conversationlist.gaming;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.chat.AppViewModelStore;
import com.dravira.earlyaccess.stat.report.LogEvent;
import com.dravira.earlyaccess.module.cloudgame.CloudGameTracker;
import com.dravira.earlyaccess.module.cloudgame.QueueGameViewModel;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.dravira.earlyaccess.util.ClickThrottle;
import com.dravira.earlyaccess.widget.dialog.CommonDialogs;
import com.dravira.earlyaccess.widget.dialog.DialogListenerAdapter;

import org.jetbrains.annotations.NotNull;

/**
 * Lists cloud test games. The constructor sets the adapter as its own item click listener, and
 * onItemClick(adapter, view, position) below handles a tapped row.
 */
public class CloudGameAdapter extends BaseQuickAdapter<CloudGameInfo, BaseViewHolder>
        implements OnItemClickListener {

    /**
     * One throttle is shared by all rows. While canClick returns false, a tap on any row is
     * refused with a toast, not only a repeat tap on the same row.
     */
    private ClickThrottle clickThrottle = new ClickThrottle(1500L);

    /**
     * Both dots are loaded once in the constructor and reused by every bound row.
     */
    private Drawable greenDot;
    private Drawable redDot;

    public CloudGameAdapter() {
        super(R.layout.item_conversationlist_cloud_game);
        setOnItemClickListener(this);
        greenDot = TalkApp.getContext().getResources().getDrawable(R.drawable.ic_cg_green_dot);
        // setCompoundDrawables draws a drawable using its own bounds. Without these setBounds
        // calls the dots would have zero size and stay invisible.
        greenDot.setBounds(0, 0, greenDot.getIntrinsicWidth(), greenDot.getIntrinsicHeight());
        redDot = TalkApp.getContext().getResources().getDrawable(R.drawable.ic_cg_red_dot);
        redDot.setBounds(0, 0, redDot.getIntrinsicWidth(), redDot.getIntrinsicHeight());
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, CloudGameInfo item) {
        helper.setText(R.id.tv_app_name, item.name);
        ImageLoader.with(getContext())
                .load(item.iconUrl)
                .placeholder(R.drawable.bg_grey_eee)
                .centerCrop()
                .into((ImageView) helper.getView(R.id.iv_icon));
        // Rows are recycled, so both branches below set the text and the dot. If a branch set only
        // one of them, a reused view would keep the previous row's label or dot.
        TextView tvDesc = (TextView) helper.getView(R.id.tv_desc);
        if (isTesting(item)) {
            tvDesc.setText("内测中");
            tvDesc.setCompoundDrawables(greenDot, null, null, null);
        } else {
            tvDesc.setText("已结束");
            tvDesc.setCompoundDrawables(redDot, null, null, null);
        }

    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        // The throttle is checked before anything else, so it also gates taps that would only show
        // the OS dialog or the ended toast.
        if (!clickThrottle.canClick()) {
            ToastUtils.showShort("加载中，请勿重复点击");
            return;
        }
        CloudGameInfo gameInfo = (CloudGameInfo) adapter.getItem(position);
        // Below Android N the game is not queued. The dialog is shown instead, and a "system_low"
        // page event is tracked with the game's id and name.
        if (!CloudGameTool.isSupportedOs()) {
            CommonDialogs.showInteractiveDialogDefault(getContext(), "提示", "安卓系统版本过低，无法运行云内测游戏。", "知道了", new DialogListenerAdapter() {
                @Override
                public void onOkClick(Dialog dialog) {
                    super.onOkClick(dialog);
                    dialog.dismiss();
                }
            });
            CloudGameTracker.trackPageDuration("system_low", gameInfo.gameId, gameInfo.name);
            return;
        }
        if (isTesting(gameInfo)) {//内测中
            // Queuing goes through the app-wide ViewModel store, so the queue lives in that shared
            // ViewModel and not in this adapter.
            AppViewModelStore.getViewModel(QueueGameViewModel.class).queueGame(gameInfo);
            // The event sends the game id and name as the item, the beta id and title as the
            // related fields, and the task id as the extra id, with each number turned into a
            // string.
            new LogEvent.EventBuilder("click").page("cloud_test").position("game_shortcut").itemType("game").itemStatus("test")
                    .itemId(String.valueOf(gameInfo.gameId)).itemName(gameInfo.name).subType("task").relatedId(String.valueOf(gameInfo.betaId))
                    .relatedName(gameInfo.betaTitle).extraId(String.valueOf(gameInfo.taskId)).send();
        } else {
            // Any state other than 1 or 2, for example 0 or 3, ends here and only shows a toast.
            ToastUtils.showShort("已结束");
        }
    }

    // 状态为 1 或 2 时视为内测中
    private static boolean isTesting(CloudGameInfo gameInfo) {
       return  gameInfo.state == 1 || gameInfo.state == 2;
    }
}
