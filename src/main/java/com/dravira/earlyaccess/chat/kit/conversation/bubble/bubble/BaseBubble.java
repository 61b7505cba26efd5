/*
 * Base class for popup bubbles placed just above an anchor view. show creates a PopupWindow whose
 * dismiss is overridden to play a shrink animation first. It inflates a shared container, lets the
 * subclass choose an inner layout through getLayoutRes and fill it in bindView, measures the
 * result and positions it. Tapping the content reports a jump event, routes to the notice's jump
 * link and dismisses; tapping the close icon reports a close event and dismisses. dismissBubble
 * passes the outcome to an optional DismissCallback, and onDismiss here is the window's own
 * dismiss listener, which subclasses override for cleanup.
 */
package com.dravira.earlyaccess.chat.kit.conversation.bubble.bubble;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.blankj.utilcode.util.SizeUtils;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.kit.conversation.bubble.model.BubbleInfo;
import com.dravira.earlyaccess.chat.kit.utils.ChatAnalytics;
import com.dravira.earlyaccess.fragment.bean.JumpLink;
import com.dravira.earlyaccess.maintip.DeepLinkRouter;
import com.dravira.earlyaccess.util.AppLog;

import java.util.Arrays;

public abstract class BaseBubble implements PopupWindow.OnDismissListener {

    private static final String TAG = "BaseBubble";

    /**
     * VERTICAL_OFFSET lowers the bubble from the position directly above the anchor's top edge.
     * PIVOT_X is the horizontal point the dismiss animation shrinks toward.
     */
    private static final int VERTICAL_OFFSET = SizeUtils.dp2px(24);
    private static final int PIVOT_X = SizeUtils.dp2px(50);

    /**
     * Stays null until show runs; isShowing, dismissBubble and animateDismiss treat null as
     * nothing to do.
     */
    private PopupWindow popupWindow;
    protected Context context;
    protected BubbleInfo bubbleInfo;
    protected Conversation conversation;
    private DismissCallback dismissCallback;
    /**
     * Assigned in createContentView before bindView runs, so subclasses can restyle it in
     * bindView.
     */
    protected ImageView closeButton;

    public BaseBubble(Context context, Conversation conversation, BubbleInfo bubbleInfo) {
        this.context = context;
        this.bubbleInfo = bubbleInfo;
        this.conversation = conversation;
    }

    public BaseBubble show(View anchor) {
        // Every dismissal, including the one from dismissBubble, goes through animateDismiss. The
        // real dismiss runs only when the animation ends and the window is still showing, so
        // super.dismiss is not repeated if two animations finish.
        this.popupWindow = new PopupWindow(context) {
            @Override
            public void dismiss() {
                animateDismiss(() -> {
                    if (isShowing()) {
                        super.dismiss();
                    }
                });
            }
        };
        popupWindow.setOutsideTouchable(true);
        View contentView = createContentView();
        popupWindow.setContentView(contentView);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // AT_MOST with the largest size a MeasureSpec can hold lets the content take its natural
        // size. The window's width and height are then set from that measured size.
        int measureSpec = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST);
        contentView.measure(measureSpec, measureSpec);
        AppLog.logNotice(TAG, String.format("tag:%s, size,w:%s, h:%s", Arrays.toString(location), contentView.getMeasuredWidth(), contentView.getMeasuredHeight()));
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setWidth(contentView.getMeasuredWidth());
        popupWindow.setHeight(contentView.getMeasuredHeight());
        popupWindow.setOutsideTouchable(false);
        popupWindow.setOnDismissListener(this);
        // Places the bubble's bottom at the anchor's top on screen, then moves it down by
        // VERTICAL_OFFSET; x is always 0. Example: an anchor top at 800 px, content 200 px tall
        // and a 72 px offset (24 dp at 3x density) give y = 672.
        int y = location[1] - contentView.getMeasuredHeight() + VERTICAL_OFFSET;
        // If showing fails, the error is logged and swallowed, and callers still get this object
        // back.
        try {
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, y);
        } catch (Exception e) {
            AppLog.logError(TAG, "showBubble", e);
        }
        return this;
    }

    /**
     * Shrinks the content to zero scale around its bottom edge at PIVOT_X, then runs the action
     * when the animation ends. If the window is missing or hidden it returns without ever running
     * the action.
     */
    private void animateDismiss(Runnable runnable) {
        AppLog.logNotice(TAG, "dismiss animateOut() called");
        if (popupWindow == null || !popupWindow.isShowing()) {
            return;
        }

        View contentView = popupWindow.getContentView();
        contentView.setPivotY(contentView.getMeasuredHeight());
        contentView.setPivotX(PIVOT_X);

        contentView.animate()
                .scaleX(0).scaleY(0)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        try {
                            runnable.run();
                        } catch (Exception e) {
                            AppLog.logError(TAG, "dismiss exception", e);
                        }
                    }
                }).start();
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * The callback fires as soon as dismiss is requested, before the animation finishes. It is
     * skipped entirely if show was never called.
     */
    public void dismissBubble(boolean userAction) {
        if (popupWindow == null) {
            return;
        }
        popupWindow.dismiss();
        if (dismissCallback != null) {
            dismissCallback.onDismissed(userAction);
        }
    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    public interface DismissCallback {
        void onDismissed(boolean clickAction);
    }

    /**
     * Order matters here: the stub's layout must be set before inflate, and closeButton is
     * assigned before bindView. bubbleInfo.noticeData.jumpLink is read only when the content is
     * tapped.
     */
    private View createContentView() {
        ViewGroup bubbleContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_common_bubble, null);
        ViewStub viewStub = bubbleContainer.findViewById(R.id.bubbleContent);
        closeButton = bubbleContainer.findViewById(R.id.iconClose);
        viewStub.setLayoutResource(getLayoutRes());
        View bubbleContent = viewStub.inflate();
        bubbleContent.setOnClickListener(v -> {
            ChatAnalytics.reportGameTestTipsView(conversation, bubbleInfo, "jump");
            DeepLinkRouter.create(bubbleContent.getContext())
                    .route(JumpLink.fromCommonJumpLink(bubbleInfo.noticeData.jumpLink));
            dismissBubble(true);
        });
        bindView(bubbleContent);
        // Attaches the listener only if the container yielded a close icon.
        if (closeButton != null) {
            closeButton.setOnClickListener(v -> {
                ChatAnalytics.reportGameTestTipsView(conversation, bubbleInfo, "close");
                dismissBubble(true);
            });
        }
        return bubbleContainer;
    }

    protected int getLayoutRes() {
        return R.layout.layout_simple_bubble_text;
    }

    /**
     * Receives the inner layout inflated from getLayoutRes, not the whole container.
     */
    protected abstract void bindView(View view);

    /**
     * PopupWindow calls this once the window is actually gone, which is after the animation; it
     * does nothing here.
     */
    @Override
    public void onDismiss() {
    }

}
