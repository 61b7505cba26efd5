/*
 * Shows a remaining duration as HH:MM:SS in three TextViews and ticks it down once a second with
 * CountDownTimer. Callers set either an absolute end time or a remaining duration. Both paths
 * reach setRestTime, which cancels any running timer, renders at once and starts a new timer.
 * updateViews formats each tick and forwards it to an optional callback, and detaching from the
 * window stops the timer and drops the callback.
 */
package com.dravira.earlyaccess.chat.kit.conversation.bubble.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravira.earlyaccess.R;

public class CountDownText extends LinearLayout {

    public static final int SECONDS_PER_HOUR = 3600;

    @BindView(R.id.hourTxt)
    TextView hourTxt;

    @BindView(R.id.minuteTxt)
    TextView minuteTxt;

    @BindView(R.id.secondTxt)
    TextView secondTxt;

    private CountDownTimer countDownTimer;
    private TickCallback callback;
    private long restTime = 0;

    public CountDownText(Context context) {
        this(context, null);
    }

    public CountDownText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come before ButterKnife.bind, since the bound TextViews live in the
        // inflated layout.
        inflate(context, R.layout.layout_bubble_countdown, this);
        ButterKnife.bind(this);
        if (isInEditMode()) {
            // The layout preview shows 3,661,000 ms: 3661 s gives hour 1, minutes 61 / 60 = 1 and
            // seconds 1, so it reads 01:01:01.
            setRestTime(3661 * 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    public void setCallback(TickCallback callback) {
        this.callback = callback;
    }

    public void setEndTime(long endTime) {
        updateRestTime(endTime, System.currentTimeMillis());
    }

    public void setRestTime(long restTime) {
        // This seconds value is replaced within the same call, because updateViews stores the
        // millisecond value in restTime.
        this.restTime = (int) (restTime / 1000);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        updateViews(restTime);
        // Below one second no timer starts and the single render above is final; with a timer,
        // ticks arrive about every 1000 ms and onFinish draws 00:00:00.
        if (restTime >= 1000) {
            countDownTimer = new CountDownTimer(restTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    updateViews(millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    updateViews(0);
                }
            };
            countDownTimer.start();
        }
    }

    public long getRestTime() {
        return restTime;
    }

    public void updateRestTime(long endTime, long now) {
        // An end time already reached becomes 0 instead of a negative duration.
        if (now >= endTime) {
            setRestTime(0);
        } else {
            setRestTime(endTime - now);
        }
    }

    /**
     * Hours do not wrap at 24, so 90,000,000 ms shows 25:00:00. Values below 10 get a leading
     * zero. The callback receives millisLeft as passed in.
     */
    private void updateViews(long millisLeft) {
        restTime = millisLeft;
        if (restTime < 0)
            restTime = 0;
        int time = (int) (millisLeft / 1000);
        int hour = time / SECONDS_PER_HOUR;
        int minutes = time % SECONDS_PER_HOUR / 60;
        int seconds = time % SECONDS_PER_HOUR % 60;

        hourTxt.setText(hour > 9 ? hour + "" : "0" + hour);
        minuteTxt.setText(minutes > 9 ? minutes + "" : "0" + minutes);
        secondTxt.setText(seconds > 9 ? seconds + "" : "0" + seconds);

        if (callback != null) {
            callback.onRestTimeChanged(millisLeft);
        }
    }

    public void release() {
        callback = null;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }


    public interface TickCallback {
        void onRestTimeChanged(long time);
    }
}
