/*
 * Bubble that shows a label and a countdown to the notice's start time, with an optional
 * user-limit row. getLayoutRes picks one of two layouts by whether the data has a user limit, and
 * bindView applies the same test, so the optional views are present whenever they are used. The
 * countdown runs from startTime measured against the serverTime given at construction, and it
 * dismisses the bubble when it reaches 0. When the window closes, onDismiss releases the countdown
 * and reports the remaining time, with the bubble id, to an optional CountdownListener.
 */
package com.dravira.earlyaccess.chat.kit.conversation.bubble.bubble;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SizeUtils;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.kit.conversation.bubble.model.BubbleData;
import com.dravira.earlyaccess.chat.kit.conversation.bubble.model.BubbleInfo;
import com.dravira.earlyaccess.chat.kit.conversation.bubble.view.CountDownText;
import com.dravira.earlyaccess.util.ViewLayoutUtils;

/***
 * 通用内容带倒计时bubble，
 * 显示[label], CountDownText,[可选userLimit]
 */
public class SimpleCountdownBubble extends BaseBubble {

    @BindView(R.id.countdownLabel)
    TextView countdownLabel;

    @BindView(R.id.countdownView)
    CountDownText countdownView;

    /**
     * These three are missing from the no-user layout, so ButterKnife leaves them null there.
     */
    @BindView(R.id.userLimitLabel)
    @Nullable
    TextView userLimitLabel;

    @BindView(R.id.userLimitText)
    @Nullable
    TextView userLimitText;

    @BindView(R.id.userLimitContainer)
    @Nullable
    View userLimitContainer;

    private BubbleData bubbleData;
    /**
     * Handed to CountDownText together with startTime; it stays fixed for the life of this bubble.
     */
    private final long serverTime;
    /**
     * 4 dp; the close button's right margin is this value when there is a user-limit row and twice
     * it when there is not.
     */
    private int padding = SizeUtils.dp2px(4);

    public SimpleCountdownBubble(Context context, Conversation conversation, BubbleInfo bubbleInfo, long serverTime) {
        super(context, conversation, bubbleInfo);
        bubbleData = bubbleInfo.noticeData;
        this.serverTime = serverTime;
    }

    /**
     * Null-safe check used by both getLayoutRes and bindView; both read the same bubbleData, so
     * the chosen layout and the rows that get filled always match.
     */
    private boolean hasUserLimitRow() {
        return bubbleData != null && bubbleData.hasUserLimit();
    }

    @Override
    protected void bindView(View view) {
        ButterKnife.bind(this, view);
        // BubbleData.getSubstring cuts the label to 10 and, further down, the user-limit label to
        // 6.
        countdownLabel.setText(BubbleData.getSubstring(bubbleData.startTimeLabel, 10));
        countdownView.updateRestTime(bubbleData.startTime, serverTime);
        countdownView.setCallback(restTime -> {
            // Only an exact 0 dismisses, and it passes true to the DismissCallback as if it were a
            // user action.
            if (restTime == 0) {
                dismissBubble(true);
            }
        });
        if (hasUserLimitRow()) {
            // Reached only with the user-limit layout, where these views exist.
            userLimitContainer.setVisibility(View.VISIBLE);
            userLimitLabel.setText(BubbleData.getSubstring(bubbleData.userLimitLabel, 6));
            userLimitText.setText(bubbleData.userLimit + "");
            ViewLayoutUtils.setMargins(closeButton, 0, 0, padding, 0);
        } else {
            // Checks for null because the no-user layout has no such container.
            if (userLimitContainer != null) {
                userLimitContainer.setVisibility(View.GONE);
            }
            ViewLayoutUtils.setMargins(closeButton, 0, 0, padding * 2, 0);
            ViewLayoutUtils.setLayoutGravity(closeButton, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        }
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        if (countdownView != null) {
            countdownView.release();
            if (countdownListener != null) {
                countdownListener.onCountdownStop(bubbleInfo.id, countdownView.getRestTime());
            }
        }
    }

    public void setCountdownListener(CountdownListener countdownListener) {
        this.countdownListener = countdownListener;
    }

    private CountdownListener countdownListener;

    @Override
    protected int getLayoutRes() {
        return hasUserLimitRow() ? R.layout.layout_simple_countdown_bubble : R.layout.layout_simple_countdown_bubble_no_user;
    }


    public interface CountdownListener {
        void onCountdownStop(long id, long remainTime);
    }
}
