/*
 * Fetches a list of newly available apps from a notify service and shows them as a small tip
 * bubble with up to five icons. fetchTip sends the stored last check time, stores the server time
 * from each non-null response, and hands non-empty results to the callback on the main thread. The
 * caller then passes that data to inflateTip, which inflates a ViewStub, fills the icons, animates
 * the bubble in and reports a page view. Closing the bubble fades it out and reports a click with
 * the icon count.
 */
package com.dravira.earlyaccess.maintip;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.api.MtopClient;
import com.dravira.earlyaccess.stat.report.LogEvent;
import com.dravira.earlyaccess.fragment.bean.AppBean;
import com.dravira.earlyaccess.fragment.bean.ListData;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.dravira.earlyaccess.module.storage.ShareDataAccessor;
import com.dravira.earlyaccess.net.ResultCallback;
import com.dravira.earlyaccess.net.api.NotifyAdsService;
import com.dravira.earlyaccess.net.transform.BaseMtopResponseTransformer;
import com.dravira.earlyaccess.util.AppLog;
import com.dravira.earlyaccess.util.DensityUtils;
import com.dravira.earlyaccess.util.ListUtils;
import com.dravira.earlyaccess.util.ViewAnimator;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class MainTipHelper {

    private static final String logTag = "MainTipHelper";

    // Empty nested class.
    public static class MainTipPlaceholder {

    }

    /**
     * The saved value is read back by getLastCheckTime and sent as the lastCheckTime request
     * parameter, so each request carries the server time of the previous response.
     */
    private static void saveLastCheckTime(long checkTime) {
        ShareDataAccessor.getInstance().put("key_ads_notify_last_check_time", checkTime);
    }

    private static long getLastCheckTime() {
        return ShareDataAccessor.getInstance().getLong("key_ads_notify_last_check_time");
    }

    /**
     * Returns the subscription so the caller can dispose it; the request runs on the io scheduler
     * and results arrive on the main thread. Errors are only logged and do not reach the callback.
     */
    public static Disposable fetchTip(@Nullable ResultCallback<ListData<AppBean>> resultCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("lastCheckTime", String.valueOf(getLastCheckTime()));
        return MtopClient.getService(NotifyAdsService.class)
                .queryNotifyBetaList(params)
                .subscribeOn(Schedulers.io())
                .compose(new BaseMtopResponseTransformer<>(new TypeToken<ListData<AppBean>>() {
                }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listData -> {
                    if (listData == null) {
                        return;
                    }
                    // Saved before the empty check, so an empty response still advances the stored
                    // check time.
                    saveLastCheckTime(listData.serverTime);
                    if (resultCallback != null && ListUtils.isNotEmpty(listData.content)) {
                        resultCallback.onSuccess(listData);
                    }
                }, e -> AppLog.logNotice(logTag, "fetchTip error: " + e));
    }

    /**
     * Requires listData.content to be non-null; at most five icons are shown because size is
     * capped at the length of ids.
     */
    public static View inflateTip(ViewStub container, ListData<AppBean> listData) {
        int[] ids = new int[]{
                R.id.iv_icon1, R.id.iv_icon2, R.id.iv_icon3, R.id.iv_icon4, R.id.iv_icon5
        };
        int size = Math.min(listData.content.size(), ids.length);
        container.setLayoutResource(R.layout.layout_main_tip_ads);
        View adView = container.inflate();
        ((TextView) adView.findViewById(R.id.tv_title)).setText(listData.title);
        adView.findViewById(R.id.v_close).setOnClickListener(v -> {
            // Removing the listener first keeps a second tap during the 300 ms fade from starting
            // another animation and sending a second close report.
            adView.findViewById(R.id.v_close).setOnClickListener(null);
            ViewAnimator.animate(adView)
                    .reset()
                    .alpha(1, 0)
                    .duration(300)
                    .setEndListener(() -> adView.setVisibility(View.GONE));
            reportClick("close", size);
        });

        // Hides every icon's parent first and then shows only the first size slots, so with three
        // apps slots four and five stay hidden.
        for (int id : ids) {
            ((ViewGroup) adView.findViewById(id).getParent()).setVisibility(View.GONE);
        }
        for (int i = 0; i < size; i++) {
            ((ViewGroup) adView.findViewById(ids[i]).getParent()).setVisibility(View.VISIBLE);
            // Fills slots in reverse list order: with three apps, slot one shows item 2 and slot
            // three shows item 0.
            String iconUrl = listData.content.get(size - i - 1).getIconUrl();
            ImageLoader.with(adView.getContext())
                    .load(iconUrl)
                    .placeholder(R.drawable.bg_grey_eee)
                    .into((ImageView) adView.findViewById(ids[i]));
        }

        // Fades the bubble in over 300 ms after a 500 ms delay while moving it in from a 30 dp
        // offset with an overshoot.
        ViewAnimator.animate(adView)
                .reset()
                .alpha(0, 1)
                .duration(300)
                .delay(500)
                .target(adView)
                .translate(DensityUtils.dpToPx(30), 0)
                .interpolator(new OvershootInterpolator())
                .duration(300)
                .delay(500);

        reportPageView(size);
        return adView;
    }

    /**
     * The value field carries the number of icons shown in the bubble.
     */
    public static void reportClick(String action, int iconCount) {
        new LogEvent.EventBuilder("click")
                .setModule("game_test")
                .setPage("newgame_bubble")
                .setAction(action)
                .setValue(String.valueOf(iconCount))
                .report();
    }

    private static void reportPageView(int iconCount) {
        new LogEvent.EventBuilder("pageview")
                .setModule("game_test")
                .setPage("newgame_bubble")
                .setValue(String.valueOf(iconCount))
                .report();
    }
}
