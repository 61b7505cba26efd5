/*
 * In-game float menu that rests collapsed at 35% opacity with its arrow turned 180 degrees. It
 * expands by sliding down 56 dp, becoming opaque and turning the arrow to 0. The expanded flag
 * guards showMenu and hideMenu, so repeated calls do nothing and log nothing. Clicks pass a 400 ms
 * throttle, then toggle the menu, open the game's feedback page, or ask for confirmation before
 * finishing the host activity. On first inflation from XML for the stored user data, it plays a
 * one-time expand-and-collapse guide.
 */
package com.dravira.earlyaccess.module.cloudgame.gaming;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.chat.kit.conversationlist.gaming.CloudGameInfo;
import com.dravira.earlyaccess.fragment.WebFragment;
import com.dravira.earlyaccess.module.cloudgame.CloudGameTracker;
import com.dravira.earlyaccess.module.storage.UserShareData;
import com.dravira.earlyaccess.util.ActivityUtils;
import com.dravira.earlyaccess.util.ClickThrottle;
import com.dravira.earlyaccess.util.DensityUtils;
import com.dravira.earlyaccess.util.ViewAnimator;
import com.dravira.earlyaccess.widget.dialog.CommonDialogs;
import com.dravira.earlyaccess.widget.dialog.DialogListenerAdapter;

public class GamingFloatView extends FrameLayout implements FloatMenuListener {
    
    @BindView(R.id.v_divider)
    View mVDivider;
    @BindView(R.id.tv_feedback)
    TextView mTvFeedback;
    @BindView(R.id.tv_end)
    TextView mTvEnd;
    @BindView(R.id.iv_btn)
    ImageView mIvBtn;
    @BindView(R.id.iv_arrow)
    ImageView mIvArrow;
    
    private CloudGameInfo gameInfo;

    private boolean expanded;
    /**
     * Lets at most one click through per 400 ms, on top of the debouncing in the click bindings.
     */
    private ClickThrottle clickThrottle = new ClickThrottle(400);

    public GamingFloatView(Context context) {
        this(context, null);
    }

    public GamingFloatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GamingFloatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(getContext(), R.layout.layout_gaming_float_view, this);
        // Binding must come before resetMenu, which animates mIvArrow.
        ButterKnife.bind(this);
        resetMenu();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs only when the view is inflated from an XML layout, so instances
        // built in code never show the guide.
        showGuideOnce();
    }

    private void showGuideOnce() {
        UserShareData shareData = new UserShareData();
        // The flag is written before the animations are scheduled, so the guide plays once even if
        // the view goes away mid-guide.
        if (shareData.getBoolean("key_gaming_float_view_guide")) {
            return;
        }
        shareData.put("key_gaming_float_view_guide", true);
        // Expands at 1.5 s and collapses at 2.5 s, leaving the menu fully open for about 0.7 s
        // after the 300 ms expand animation.
        postDelayed(() -> showMenu(true), 1500);
        postDelayed(() -> hideMenu(true), 2500);
    }

    private void resetMenu() {
        expanded = false;
        // Unlike hideMenu this skips the expanded guard, so it forces the collapsed look from any
        // state.
        ViewAnimator.animate(this)
                .reset()
                .translationY(0)
                .target(this)
                .alpha(0.35f)
                .target(mIvArrow)
                .rotate(180);
    }

    @Override
    public void bindGameInfo(CloudGameInfo gameInfo) {
        // Resetting first means each newly bound game starts with the menu collapsed.
        resetMenu();
        this.gameInfo = gameInfo;
    }

    @Override
    public void showMenu(boolean showOrHideAnim) {
        if (expanded) return;
        expanded = true;
        // 300 ms when animated; 0 jumps straight to the end values.
        int duration = showOrHideAnim ? 300 : 0;
        ViewAnimator.animate(this)
                .reset()
                .translationY(0, DensityUtils.dpToPx(56.0))
                .duration(duration)
                .target(this)
                .alpha(0.35f, 1.0f)
                .duration(duration)
                .target(mIvArrow)
                .rotateTo(0)
                .duration(duration);
        // Logged only on a real change from collapsed to expanded, because of the guard above.
        CloudGameTracker.trackPageView("game_menu");
    }

    @Override
    public void hideMenu(boolean showOrHideAnim) {
        if (!expanded) return;
        expanded = false;
        int duration = showOrHideAnim ? 300 : 0;
        ViewAnimator.animate(this)
                .reset()
                .translationY(DensityUtils.dpToPx(56.0), 0)
                .duration(duration)
                .target(this)
                .alpha(1.0f, 0.35f)
                .duration(duration)
                .target(mIvArrow)
                .rotateTo(180)
                .duration(duration);
    }
    
    @OnClick({R.id.cl_container, R.id.iv_btn, R.id.tv_feedback, R.id.tv_end})
    public void onClick(View view) {
        if (!clickThrottle.tryPass()) return;
        switch (view.getId()) {
            case R.id.cl_container:
            case R.id.iv_btn: {
                // cl_container and iv_btn share this toggle; expanding is logged under page
                // game_playing and collapsing under game_menu.
                if (expanded) {
                    hideMenu(true);
                    CloudGameTracker.trackClick("game_menu", "collapse_menu");
                } else {
                    showMenu(true);
                    CloudGameTracker.trackClick("game_playing", "expand_menu");
                }
                break;
            }
            case R.id.tv_feedback: {
                // Needs both game info and a non-empty complaintUrl, otherwise a toast is shown;
                // the click is logged either way.
                if (gameInfo != null && !TextUtils.isEmpty(gameInfo.complaintUrl)) {
                    ToolBarActivity.startActivity(getContext(), WebFragment.createArguments("游戏反馈", gameInfo.complaintUrl));
                } else {
                    ToastUtils.showShort("暂无反馈问卷");
                }
                CloudGameTracker.trackClick("game_menu", "suggest");
                break;
            }
            case R.id.tv_end: {
                // Confirming ends the game by finishing the host activity; the other button only
                // collapses the menu.
                CommonDialogs.showHorizontalInteractiveDialog(getContext(), "是否结束游戏", "", "结束游戏", "再玩一会", new DialogListenerAdapter(){
                    @Override
                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                        hideMenu(true);
                        CloudGameTracker.trackClick("game_exit_dialog", "cancel");
                    }

                    @Override
                    public void onOkClick(Dialog dialog) {
                        dialog.dismiss();
                        ActivityUtils.getActivity(getContext()).finish();
                        CloudGameTracker.trackClick("game_exit_dialog", "exit");
                    }
                });
                CloudGameTracker.trackPageView("game_exit_dialog");
                CloudGameTracker.trackClick("game_menu", "exit");
                break;
            }
        }
    }
}
