/*
 * Renders the main action button on a game's detail page, chosen by game status. Coming-soon and
 * offline games get dimmed labels, status 3 gets a join-group button, and beta mode 2 gets a
 * join-link or group button. The remaining buttons are fallbacks for the cases DetailStateView
 * leaves hidden. bind clears the listener and hides the view first, so each branch decides
 * visibility on its own. Joins and limit-reached clicks post EmptyMarker so that FavorBtnView
 * follows the game. Group joins pass a key built from the prefix set through setGroupFollow.
 */
package com.dravira.earlyaccess.detail.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.detail.DetailAnalytics;
import com.dravira.earlyaccess.detail.util.ButtonSpans;
import com.dravira.earlyaccess.detail.util.EmptyMarker;
import com.dravira.earlyaccess.fragment.BaseFragment;
import com.dravira.earlyaccess.fragment.bean.AppBean;
import com.dravira.earlyaccess.fragment.bean.BetaInfo;
import com.dravira.earlyaccess.fragment.bean.JumpLink;
import com.dravira.earlyaccess.fragment.bean.OrderInfo;
import com.dravira.earlyaccess.maintip.DeepLinkRouter;
import com.dravira.earlyaccess.module.download.NBTaskInfo;
import com.dravira.earlyaccess.module.download.NBTaskInfoFactory;
import com.dravira.earlyaccess.util.JoinGroupLauncher;

import org.greenrobot.eventbus.EventBus;

public class NormalBtnView extends TextView {

    /**
     * Passed to JoinGroupLauncher as the fragment the group join starts from.
     */
    private BaseFragment fragment;

    private AppBean appBean;
    private String groupFollow;

    public NormalBtnView(Context context) {
        this(context, null);
    }

    public NormalBtnView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NormalBtnView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bind(BaseFragment fragment, AppBean appBean) {
        this.fragment = fragment;
        this.appBean = appBean;
        // Clearing the listener stops a handler from an earlier bind from surviving into statuses
        // that set none, such as coming soon or offline.
        setOnClickListener(null);

        setVisibility(GONE);
        // Any status outside 1 to 5 matches no case and leaves the button hidden.
        switch (this.appBean.getGameStatus()) {
            case 1:
                bindComingSoon();
                break;
            case 2:
                bindBeta();
                break;
            case 3:
                bindStartTalk();
                break;
            case 4:
                bindDownloadFree();
                break;
            case 5:
                bindOffline();
                break;
        }
    }

    public void setGroupFollow(String follow) {
        groupFollow = follow;
    }

    private void bindComingSoon() {
        setVisibility(VISIBLE);
        setText(ButtonSpans.dimmedLabel(getContext(),
                getContext().getResources().getString(R.string.coming_soon)));
    }

    private void bindStartTalk() {
        setVisibility(VISIBLE);
        setText(ButtonSpans.buttonLabel(getContext(),
                getContext().getResources().getString(R.string.start_talk)));
        setOnClickListener(v -> {
            OrderInfo orderInfo = appBean.getOrderInfo();
            if (orderInfo == null) {
                return;
            }
            // The group id comes from the order info here, whereas the beta path takes it from
            // BetaInfo.
            long channelId = orderInfo.getGroupId();
            JoinGroupLauncher.joinFromFragment(
                    "detail",
                    "app_detail",
                    fragment,
                    channelId,
                    buildGroupFollowKey(channelId)
            );
            // Posted after the join is launched, so FavorBtnView follows the game as well.
            EventBus.getDefault().post(new EmptyMarker());

            DetailAnalytics.trackClickWithLabel(appBean, "join", buildGroupFollowKey(channelId));
        });
    }

    private void bindOffline() {
        setVisibility(VISIBLE);
        setText(ButtonSpans.dimmedLabel(getContext(),
                getContext().getResources().getString(R.string.already_offline)));
    }

    private void bindBeta() {
        BetaInfo betaInfo = appBean.getBetaInfo();
        // A null BetaInfo, or any mode other than 1 or 2, leaves the button hidden.
        if (betaInfo == null) {
            return;
        }
        if (betaInfo.getMode() == 1) {
            bindDownloadLimit();
        } else if (betaInfo.getMode() == 2) {
            bindBetaJoin();
        }
    }

    private void bindDownloadFree() {
        // The button appears only when the URL is empty, mirroring
        // DetailStateView.showDownloadState, and its click only shows a toast.
        if (TextUtils.isEmpty(appBean.getDownloadUrl())) {
            setVisibility(VISIBLE);
            setText(ButtonSpans.buttonLabel(getContext(), "去玩"));
            setOnClickListener(v -> ToastUtils.showShort("抱歉，游戏下载尚未开放，请耐心等候"));
        }
    }

    private void bindBetaJoin() {
        setVisibility(VISIBLE);
        // Outside beta tasks route through the beta's join action deep link; the other branch
        // joins the beta's group in the app.
        if (appBean.isOutsideBetaTask()) {
            setText(ButtonSpans.buildLabel(getContext(),
                    "参与内测", ""));
            setOnClickListener(v -> {
                DeepLinkRouter.create(getContext()).route(
                        JumpLink.fromCommonJumpLink(appBean.getBetaInfo().joinAction));
                EventBus.getDefault().post(new EmptyMarker());

                DetailAnalytics.trackJoinClick(appBean);
            });
        } else {
            setText(ButtonSpans.betaButtonSpan(getContext(), appBean.getBetaInfo()));
            setOnClickListener(v -> {
                // BetaInfo is read again at click time, so a rebind with a new bean before the
                // click uses the new group id.
                BetaInfo betaInfo = appBean.getBetaInfo();
                long channelId = betaInfo.getGroupId();
                JoinGroupLauncher.joinFromFragment(
                        "detail",
                        "app_detail",
                        fragment,
                        channelId,
                        buildGroupFollowKey(channelId)
                );
                EventBus.getDefault().post(new EmptyMarker());

                DetailAnalytics.trackClickWithLabel(appBean, "join", buildGroupFollowKey(channelId));
            });
        }

    }

    // Shown only when no download task exists and the download quota is used up
    private void bindDownloadLimit() {
        // The lookup is asynchronous, so the button may appear after bind returns. When a task
        // already exists, nothing is shown here and DetailStateView displays it instead.
        NBTaskInfo newInfo = NBTaskInfoFactory.fromAppBean(appBean);
        NBTaskInfoFactory.queryExisting(newInfo, (NBTaskInfo taskInfo) -> {
            if (taskInfo == null) {
                if (isBetaFull(appBean)) {
                    setVisibility(VISIBLE);
                    setText(ButtonSpans.playButtonSpan(getContext(), appBean.getBetaInfo()));
                    setOnClickListener(v -> {
                        ToastUtils.showShort("下载次数到达上限");
                        EventBus.getDefault().post(new EmptyMarker());
                    });
                }
            }
        });

    }

    /**
     * Expects a non-null BetaInfo, and both shown callers check for null first. Full means an
     * exact match: limit 3 with count 3 is full, while count 2 is not.
     */
    public static boolean isBetaFull(AppBean bean) {
        BetaInfo info = bean.getBetaInfo();
        return info.getDownloadLimit() == info.getDownloadCount();
    }

    /**
     * Appends the id to the prefix: prefix "grp_" with id 42 gives "grp_42". An empty or unset
     * prefix yields an empty key rather than the bare id.
     */
    private String buildGroupFollowKey(long groupId) {
        if (TextUtils.isEmpty(groupFollow)) {
            return "";
        }
        return groupFollow + groupId;
    }

}
