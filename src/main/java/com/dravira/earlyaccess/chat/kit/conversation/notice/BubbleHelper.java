/*
 * Shows one notice bubble at a time above an anchor view in a group conversation, and runs an
 * hh:mm:ss countdown in an optional header text view. Two view-model streams feed
 * checkBubbleNotice: the group's own bubble and a beta notice. It takes the first entry and either
 * calls showBubble or, for a bubble the user already closed that still counts down, starts only
 * the header timer. When the user closes a bubble, its id is saved in the group's preference
 * config, which suppresses it later. The current bubble, the timer and the remaining milliseconds
 * are shared by all methods, and destroy dismisses the bubble and cancels the timer.
 */
package com.dravira.earlyaccess.chat.kit.conversation.notice;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.kit.conversation.BubbleViewModel;
import com.dravira.earlyaccess.chat.kit.conversation.ConversationFragment;
import com.dravira.earlyaccess.chat.kit.conversation.bubble.bubble.BaseBubble;
import com.dravira.earlyaccess.chat.kit.conversation.bubble.bubble.BetaReserveBubble;
import com.dravira.earlyaccess.chat.kit.conversation.bubble.bubble.SimpleCountdownBubble;
import com.dravira.earlyaccess.chat.kit.conversation.bubble.bubble.SimpleTipsBubble;
import com.dravira.earlyaccess.chat.kit.conversation.bubble.model.BubbleInfo;
import com.dravira.earlyaccess.chat.kit.conversation.bubble.model.BubbleRoot;
import com.dravira.earlyaccess.chat.kit.utils.ChatAnalytics;
import com.dravira.earlyaccess.chat.kit.utils.ConversationMarks;
import com.dravira.earlyaccess.chat.kit.utils.ConversationUtils;
import com.dravira.earlyaccess.util.AppLog;
import com.dravira.earlyaccess.util.ParseUtils;

import io.reactivex.disposables.Disposable;

import java.util.Locale;

/**
 * Registers itself as the listener of each countdown bubble it creates; onCountdownStop receives a
 * bubble id and a time in milliseconds.
 */
public class BubbleHelper implements SimpleCountdownBubble.CountdownListener {
    private static final String TAG = "BubbleHelper";

    private Conversation conversation;
    private ConversationFragment fragment;
    private Context context;
    private View anchorView;

    private BaseBubble bubble;
    private BubbleViewModel viewModel;

    private ConversationMarks.GroupPrefConfig prefConfig;

    // 倒计时
    private CountDownTimer countDownTimer;
    /**
     * Milliseconds left on the header countdown; set by onCountdownStop and refreshed on every
     * tick, so a restart of startCountdown resumes from the last tick.
     */
    private long remainingMillis;
    /**
     * Null when the header has no countdownText view; every use checks for that, and the countdown
     * then never shows.
     */
    @Nullable
    private TextView countdownText;

    /**
     * With a null header the constructor returns at once: nothing is subscribed and every field
     * stays null, so dismissBubble and destroy then do nothing.
     */
    public BubbleHelper(ConversationFragment fragment, View anchorView, @Nullable View header) {
        if (header == null) return;

        this.context = fragment.getContext();
        this.fragment = fragment;
        this.anchorView = anchorView;
        this.conversation = fragment.getConversation();

        this.viewModel = ViewModelProviders.of(fragment).get(BubbleViewModel.class);

        // 倒计时
        countdownText = header.findViewById(R.id.countdownText);

        subscribeBubbles();

        // Loads the saved per-group config whose lastBubbleId marks the bubble the user last
        // closed.
        prefConfig = ConversationMarks.getGroupConfig2(conversation.target);
    }

    private void subscribeBubbles() {
        // Both streams feed checkBubbleNotice, and only the beta stream passes true, which adds
        // the group-id filter; errors are only logged, and each subscription is handed to the view
        // model through addDisposable.
        Disposable disposable = viewModel.getGroupBubble(fragment.getConversation().target)
                .subscribe(bubbleRoot -> checkBubbleNotice(bubbleRoot, false), e -> {
                    AppLog.logVerbose(TAG, "BubbleHelper:" + e);
                });
        viewModel.addDisposable(disposable);

        Disposable noticeDisposable = viewModel.getBetaNoticeBubble()
                .subscribe(bubbleRoot -> checkBubbleNotice(bubbleRoot, true), e -> {
                    AppLog.logVerbose(TAG, "receiveCMD:" + e);
                });
        viewModel.addDisposable(noticeDisposable);
    }

    /**
     * Stops the header countdown: cancels the timer, hides the text and clears the listener on the
     * current countdown bubble.
     */
    private void resetCountdown() {
        AppLog.logNotice(TAG, "resetCountdown() called");

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        if (countdownText != null) {
            countdownText.setVisibility(View.GONE);
        }

        if (bubble instanceof SimpleCountdownBubble) {
            ((SimpleCountdownBubble) bubble).setCountdownListener(null);
        }
    }

    private void startCountdown() {
        // Does nothing without a text view or with zero or negative time left; a running timer is
        // cancelled first so only one ticks.
        if (countdownText != null && remainingMillis > 0) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }

            // Ticks once per second; on finish the text is set to 00:00:00 and then hidden.
            countDownTimer = new CountDownTimer(remainingMillis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    remainingMillis = millisUntilFinished;
                    countdownText.setText(formatTime(millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    countdownText.setText(formatTime(0));
                    countdownText.setVisibility(View.GONE);
                }
            };
            countDownTimer.start();
        }
    }

    /**
     * Runs BubbleRoot.fake(type) through the normal check, so the content and closed-id rules
     * still apply.
     */
    public void showFakeBubble(int type) {
        checkBubbleNotice(BubbleRoot.fake(type), false);
    }

    /**
     * Removes the old bubble before making a new one, also resetting the header timer when the old
     * bubble counts down and the new info is still ahead. One type is chosen: tips first, then an
     * upcoming countdown, then a countdown date. Info matching none leaves bubble null and sets no
     * callback.
     */
    private void showBubble(BubbleInfo bubbleInfo, long serverTime) {
        // 关闭倒计时
        if (bubble instanceof SimpleCountdownBubble && isCountdownAhead(bubbleInfo, serverTime)) {
            resetCountdown();
        }

        // 隐藏之前的bubble
        dismissBubble();

        // Returns when the context is no longer alive, after the old bubble was already dismissed.
        if (!ConversationUtils.isContextAlive(context)) {
            AppLog.logNotice(TAG, "showBubble without context alive");
            return;
        }

        if (bubbleInfo.isTips()) {
            bubble = new SimpleTipsBubble(context, conversation, bubbleInfo).show(anchorView);
            ChatAnalytics.reportGameTestTipsClick(conversation, bubbleInfo, "text");
        } else if (isCountdownAhead(bubbleInfo, serverTime)) { // 倒计时气泡
            SimpleCountdownBubble countdownBubble = (SimpleCountdownBubble) new SimpleCountdownBubble(context, conversation, bubbleInfo, serverTime).show(anchorView);
            countdownBubble.setCountdownListener(this);
            bubble = countdownBubble;
            ChatAnalytics.reportGameTestTipsClick(conversation, bubbleInfo, "countdown");
        } else if (bubbleInfo.isCountdownDate()) {
            bubble = new BetaReserveBubble(context, conversation, bubbleInfo).show(anchorView);
            ChatAnalytics.reportGameTestTipsClick(conversation, bubbleInfo, "date");
        }

        if (bubble != null) {
            // Only a dismissal by the user saves the id, so checkBubbleNotice skips this bubble
            // from then on; other dismissals leave the config unchanged.
            bubble.setDismissCallback(byUser -> {
                AppLog.logNotice(TAG, String.format(Locale.CHINA, "onBubbleHide byUser:%s, bubbleId:%s", byUser, bubbleInfo.id));
                // 主动拒绝，则不在显示本bubble
                if (byUser) {
                    prefConfig.lastBubbleId = bubbleInfo.id;
                    ConversationMarks.saveGroupConfig2(conversation.target, prefConfig);
                }
            });
        }
    }

    private void checkBubbleNotice(BubbleRoot bubbleRoot, boolean betaNotice) {
        AppLog.logNotice(TAG, "checkBubbleNotice:" + bubbleRoot);
        // Only the first content entry counts; an entry without noticeData is dropped.
        if (bubbleRoot.content == null || bubbleRoot.content.isEmpty()) return;
        BubbleInfo bubbleInfo = bubbleRoot.content.get(0);
        if (bubbleInfo.noticeData == null) return;

        // Beta notices are limited to listed groups: the target is parsed as a long (-1 if
        // unparsable) and must be in groupIds, e.g. target 12345 passes only if groupIds holds
        // 12345.
        if (betaNotice && !bubbleInfo.groupIds.contains(ParseUtils.parseLongOr(conversation.target, -1))) {
            return;
        }

        AppLog.logNotice(TAG, String.format(Locale.CHINA, "preConfig, pre:%d, current:%d", prefConfig.lastBubbleId, bubbleInfo.id));
        // 只有倒计时模式下需要显示悬浮按钮
        if (prefConfig.lastBubbleId == bubbleInfo.id) {
            // A closed bubble is not shown again, but if its start is still ahead the header
            // counts down startTime minus serverTime; e.g. 10,000,000 minus 9,000,000 gives
            // 1,000,000 ms, shown as 00:16:40.
            if (isCountdownAhead(bubbleInfo, bubbleRoot.serverTime)) {
                onCountdownStop(bubbleInfo.id, bubbleInfo.noticeData.startTime - bubbleRoot.serverTime);
            }
            return;
        }

        showBubble(bubbleInfo, bubbleRoot.serverTime);
    }

    /**
     * True only for a countdown bubble whose start time is later than the server time; the
     * difference is used as milliseconds.
     */
    private boolean isCountdownAhead(BubbleInfo bubbleInfo, long serverTime) {
        return bubbleInfo.isCountdown() && bubbleInfo.noticeData.startTime > serverTime;
    }

    /**
     * Subscriptions are not disposed here; they were handed to the view model.
     */
    public void destroy() {
        dismissBubble();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * A bubble that is no longer showing is dropped without a dismiss call; the field is cleared
     * in both cases.
     */
    public void dismissBubble() {
        if (bubble == null) return;
        if (bubble.isShowing()) {
            bubble.dismissBubble(false);
        }
        bubble = null;
    }

    @Override
    public void onCountdownStop(long bubbleId, long time) {
        AppLog.logNotice(TAG, "onCountdown() : bubbleId = [" + bubbleId + "], time = [" + time + "]");
        // Also called from checkBubbleNotice for a closed bubble; the bubbleId is only logged.
        remainingMillis = time;
        if (countdownText != null && remainingMillis > 0) {
            countdownText.setVisibility(View.VISIBLE);
            startCountdown();
        }
    }

    /**
     * Splits milliseconds into whole hours, minutes and seconds, dropping the rest, and pads
     * values below 10 with a zero; hours are not wrapped at 24. E.g. 3,725,000 ms is 3725 s,
     * giving 01:02:05.
     */
    private String formatTime(long milliseconds) {
        int seconds = (int) (milliseconds / 1000);
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        int secs = seconds % 60;
        return (hours > 9 ? hours + "" : "0" + hours) + ":" +
                (minutes > 9 ? minutes + "" : "0" + minutes) + ":" +
                (secs > 9 ? secs + "" : "0" + secs);
    }
}
