/*
 * Floating queue bubble: a draggable float window whose label follows the state passed to setState
 * and the latest QueueGameResult from setQueueResult. In state 2, a repeating timer alternates the
 * label between queue position and estimated wait; each other listed state shows a fixed label and
 * stops the timer. Taps log a click and call CloudGameFloatManager.showCurrentDialog, and drags
 * are logged at most once per burst. Each show logs a page view, and the first display places the
 * bubble.
 */
package com.dravira.earlyaccess.module.cloudgame;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.dravira.earlyaccess.util.DeviceUtils;
import com.dravira.earlyaccess.widget.floating.DraggableFloatView;
import com.dravira.earlyaccess.widget.floating.FloatWindow;

public class QueueFloatView extends FloatWindow {
    private final DraggableFloatView floatWindow;
    private TextView descView;
    private ImageView iconView;

    private int state;
    private QueueGameResult queueResult;

    private long lastDragTime;

    public QueueFloatView(Context context) {
        this(context, 0);
    }

    public QueueFloatView(Context context, int width) {
        super(context, width);
        floatWindow = new DraggableFloatView(context, this);
        floatWindow.setOverScreen(false);
        // Despite its name, this inflates the layout and binds the views; it must run before
        // setState or loadIcon, which use descView and iconView.
        dispatchDismiss();
    }

    private void dispatchDismiss() {
        View content = LayoutInflater.from(getContext()).inflate(R.layout.layout_cloud_game_float_window, floatWindow, false);
        floatWindow.setView(content);
        setContentView(floatWindow);
        iconView = floatWindow.findViewById(R.id.iv_float_icon);
        descView = floatWindow.findViewById(R.id.tv_float_desc);
        floatWindow.setFloatClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloudGameTracker.trackClick("line_up_bubble", "click_bubble");
                CloudGameFloatManager.getInstance().showCurrentDialog();
            }
        });
        floatWindow.setFloatDragListener(new DraggableFloatView.OnFloatDragListener() {
            @Override
            public void onDrag(View v) {
                long curTime = System.currentTimeMillis();
                // lastDragTime is updated on every drag callback, so a continuous drag logs once:
                // callbacks at 0, 400 and 900 ms log only the first, and a new drag 1.5 s after
                // the last callback logs again.
                if (curTime - lastDragTime > 1000) {
                    CloudGameTracker.trackClick("line_up_bubble", "drag_bubble");
                }
                lastDragTime = curTime;
            }
        });
    }

    /**
     * States not listed leave the label text unchanged and only stop the timer.
     */
    public void setState(int state) {
        this.state = state;
        switch (this.state) {
            case 11:
                descView.setText("错过排队");
                blinkTimer.cancel();
                break;
            case 12:
                descView.setText("启动中");
                blinkTimer.cancel();
                break;
            case 1:
                descView.setText("加载中");
                blinkTimer.cancel();
                break;
            case 2:
                // setQueueResult does not redraw, so if the result arrives after switching to
                // state 2, the label keeps its old text until a timer tick finds it.
                if (queueResult != null) {
                    dispatchShow();
                }
                blinkTimer.start();
                break;
            case 3:
                descView.setText("等待进入");
                blinkTimer.cancel();
                break;
            case 13:
                descView.setText("排队失败");
                blinkTimer.cancel();
                break;
            default:
                blinkTimer.cancel();
        }
    }

    public void setQueueResult(QueueGameResult queueResult) {
        this.queueResult = queueResult;
    }

    public void loadIcon(String url) {
        ImageLoader.with(getContext())
                .load(url)
                .placeholder(R.drawable.ic_cg_float_default_icon)
                .into(iconView);
    }

    private void dispatchShow() {
        if (queueResult == null) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("第");
        int startIndex = builder.length();
        builder.append(queueResult.position + "");
        // Only the digits are colored: for position 5 the text reads 第5位, with the span covering
        // "5".
        builder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.colorPrimary)), startIndex, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append("位");
        descView.setText(builder);
    }

    /**
     * 展示预计时间
     */
    private void showEstimate() {
        if (queueResult == null) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("预计");
        int startIndex = builder.length();
        // Milliseconds to minutes: an estimateWaitTime of 180000 shows as 3.
        builder.append((queueResult.estimateWaitTime / 1000 / 60) + "");
        builder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.colorPrimary)), startIndex, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append("分钟");
        descView.setText(builder);
    }

    /**
     * Runs for Integer.MAX_VALUE ms with a 2000 ms step, so in practice it ticks until setState
     * cancels it.
     */
    private final CountDownTimer blinkTimer = new CountDownTimer(Integer.MAX_VALUE, 2000) {
        // phase starts at 1, so the first accepted tick shows the estimate and the next one the
        // position.
        int phase = 1;
        long lastTick = -1;

        @Override
        public void onTick(long millisUntilFinished) {
            if (queueResult == null) {
                return;
            }
            // 距上次回调不足1秒的重复回调直接忽略
            if (lastTick >= 0 && lastTick > millisUntilFinished && (lastTick - millisUntilFinished) < 1000) {
                return;
            }
            // A remaining value above lastTick, as after a restart, is always accepted and becomes
            // the new reference.
            lastTick = millisUntilFinished;
            // Ticks outside state 2 still update lastTick but leave the label and phase unchanged.
            if (state == 2) {
                 if (phase == 0) {
                     dispatchShow();
                 } else {
                     showEstimate();
                 }
                 phase = (phase + 1) % 2;
            }
        }

        @Override
        public void onFinish() {

        }
    };

    @Override
    public void show() {
        CloudGameTracker.trackPageView("line_up_bubble");
        // Read before super.show() so it reflects whether the bubble was already visible, which
        // limits the placement below to the first display.
        boolean isShow = isShowing();
        super.show();
        if (!isShow) {
            // 首次显示时放到屏幕长边 64% 的位置
            floatWindow.post(new Runnable() {
                @Override
                public void run() {
                    // Posted so it runs after layout; on a 1080x2340 screen the bubble lands at x
                    // = 0, y = 1497.
                    int screenLength = Math.max(DeviceUtils.getScreenWidth(), DeviceUtils.getScreenHeight());
                    floatWindow.setPosition(0, (int) (screenLength * 0.64f));
                }
            });
        }
    }
}
