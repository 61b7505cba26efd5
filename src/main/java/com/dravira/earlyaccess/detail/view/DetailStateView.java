/*
 * Configures the inherited DownStateView download button on a game's detail page. bind stores the
 * AppBean and hides the view, then picks a branch by game status: for status 2 it looks up an
 * existing beta download task, and for status 4 it shows a plain download. Clicks are reported to
 * analytics with a label for the current download state. A click in the CREATED state also posts
 * an EmptyMarker and submits a resource feedback request. The show conditions here are the
 * complement of those in NormalBtnView, which covers the quota-full and missing-URL cases.
 */
package com.dravira.earlyaccess.detail.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dravira.earlyaccess.api.MtopClient;
import com.dravira.earlyaccess.detail.DetailAnalytics;
import com.dravira.earlyaccess.detail.util.ButtonSpans;
import com.dravira.earlyaccess.detail.util.EmptyMarker;
import com.dravira.earlyaccess.fragment.bean.AppBean;
import com.dravira.earlyaccess.fragment.bean.BetaInfo;
import com.dravira.earlyaccess.module.download.NBTaskInfo;
import com.dravira.earlyaccess.module.download.NBTaskInfoFactory;
import com.dravira.earlyaccess.module.download.ui.BaseStateText;
import com.dravira.earlyaccess.module.download.ui.DownStateView;
import com.dravira.earlyaccess.net.api.ResourceFeedbackService;
import com.dravira.earlyaccess.util.AppLog;
import com.dravira.earlyaccess.logging.rx.RxSchedulers;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class DetailStateView extends DownStateView {

    private static final String TAG = "DetailStateView";

    /**
     * Set by bind and read later by the click listener and by the asynchronous task lookup.
     */
    AppBean appBean;

    public DetailStateView(@NonNull Context context) {
        super(context);
    }

    public DetailStateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailStateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs the base setup first, then styles the button. It installs a single click listener whose
     * analytics label depends on the DownStateView state at click time.
     */
    @Override
    protected void initView() {
        super.initView();
        setRoundRadius(6);
        setTextSize(16.0F);
        setTextTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        setOnDownStateViewClick(state -> {
            switch (state) {
                case CREATED:
                    // Only the CREATED state posts EmptyMarker, which FavorBtnView handles by
                    // following the game, and only this state submits feedback. The other states
                    // just record a label.
                    EventBus.getDefault().post(new EmptyMarker());
                    sendFeedback(appBean);
                    DetailAnalytics.trackClickWithVersion(appBean, "down");
                    break;
                case DOWNLOADING:
                case WAITTING:
                    DetailAnalytics.trackClickWithVersion(appBean, "pause");
                    break;
                case STOP:
                    DetailAnalytics.trackClickWithVersion(appBean, "continue");
                    break;
                case DELETED:
                case COMPLETED:
                    DetailAnalytics.trackClickWithVersion(appBean, "open");
                    break;
            }
        });
    }

    /**
     * Hiding first means that statuses other than 2 and 4, a missing beta info, or a failed
     * condition all leave the view hidden. Status 2 resolves asynchronously and may show the view
     * later.
     */
    public void bind(AppBean appBean) {
        this.appBean = appBean;
        setVisibility(GONE);
        switch (this.appBean.getGameStatus()) {
            case 2:
                refreshState();
                break;
            case 4:
                showDownloadState();
                break;
        }
    }

    /**
     * bizId and gameId both carry the app id, packageId carries the version id, and eventTime is
     * the click's epoch milliseconds as a string.
     */
    private static void sendFeedback(AppBean appBean) {
        Map<String, String> args = new HashMap<>();
        args.put("bizType", "2");
        args.put("bizId", String.valueOf(appBean.getId()));
        args.put("eventType", "2");
        args.put("eventTime", System.currentTimeMillis() + "");
        args.put("gameId", String.valueOf(appBean.getId()));
        args.put("packageId", String.valueOf(appBean.getVersionId()));
        // The result is only written to the log; the click handling does not wait for it.
        MtopClient.getService(ResourceFeedbackService.class).submitFeedback(args)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(response -> AppLog.logNotice(TAG, "feedback: " + response),
                        e -> AppLog.logError(TAG, "feedback", e));
    }


    private void refreshState() {
        BetaInfo info = appBean.getBetaInfo();
        if (info == null) {
            return;
        }
        // Only beta mode 1 gets a download button here; mode 2 is left to
        // NormalBtnView.bindBetaJoin.
        if (info.getMode() != 1) {
            return;
        }
        // A fresh task built from the bean serves as the lookup key. If a stored task is found,
        // that stored task is bound; otherwise the fresh one is bound, but only while the quota is
        // not full.
        NBTaskInfo newTaskInfo = NBTaskInfoFactory.fromAppBean(appBean);
        NBTaskInfoFactory.queryExisting(newTaskInfo, (NBTaskInfo taskInfo) -> {
            if (taskInfo != null) {
                setVisibility(VISIBLE);
                setStateText(new BetaTaskStateText(DetailStateView.this, info));
                setNBTaskInfo(taskInfo);
            } else {
                // With no task and a full quota, for example limit 5 and count 5, the view stays
                // hidden and NormalBtnView shows the limit button instead.
                if (!NormalBtnView.isBetaFull(appBean)) {
                    setVisibility(VISIBLE);
                    setStateText(new BetaTaskStateTextAlt(DetailStateView.this, info));
                    setNBTaskInfo(newTaskInfo);
                }
            }
        });
    }

    private void showDownloadState() {
        // An empty or null URL keeps the view hidden; NormalBtnView.bindDownloadFree shows a
        // placeholder button for exactly this case.
        if (TextUtils.isEmpty(appBean.getDownloadUrl())) {
            return;
        }
        setVisibility(VISIBLE);
        setStateText(new BaseStateText() {
            @Override
            public CharSequence getText() {
                return ButtonSpans.buttonLabel(DetailStateView.this.getContext(), "去玩");
            }
        });
        setNBTaskInfo(NBTaskInfoFactory.fromAppBean(appBean));
    }
}
