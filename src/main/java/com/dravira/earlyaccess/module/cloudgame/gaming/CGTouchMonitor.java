/*
 * Watches for missing touch input during a cloud game session. start() launches a periodic check
 * every idleIntervalSeconds, and onTouch() only sets a flag that each check consumes. A check that
 * finds no touch stops polling and opens an idle dialog with a 60 second countdown that exits the
 * game when it expires; the dialog's buttons either finish the activity or restart monitoring. A
 * lifecycle observer cancels both the countdown and the polling when the activity is destroyed.
 */
package com.dravira.earlyaccess.module.cloudgame.gaming;

import android.app.Dialog;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.module.cloudgame.CloudGameActivity;
import com.dravira.earlyaccess.module.cloudgame.CloudGameTracker;
import com.dravira.earlyaccess.orange.OrangeHelper;
import com.dravira.earlyaccess.util.AppLog;
import com.dravira.earlyaccess.util.ParseUtils;
import com.dravira.earlyaccess.widget.dialog.CommonDialogs;
import com.dravira.earlyaccess.widget.dialog.DialogListenerAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class CGTouchMonitor implements TouchTracker {
    /**
     * Length of the idle dialog's countdown before the game is exited automatically.
     */
    private static final long AUTO_EXIT_SECONDS = 60;
    private CloudGameActivity activity;

    private CountDownTimer exitCountDown;

    private Disposable checkDisposable;

    private boolean touched;

    private long idleIntervalSeconds = 0;

    public CGTouchMonitor(CloudGameActivity activity) {
        this.activity = activity;
        this.activity.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    // The observer removes itself first, then stops both timers so nothing fires
                    // on a destroyed activity.
                    CGTouchMonitor.this.activity.getLifecycle().removeObserver(this);
                    cancelExitCountDown();
                    disposeCheck();
                }
            }
        });
        // 5 * 60 = 300 seconds is passed both as the config default and as the parse fallback.
        idleIntervalSeconds = ParseUtils.parseLongOr(OrangeHelper.getConfigValue("cloud_gaming_no_touch_interval", String.valueOf(5 * 60L)),5 * 60L);
    }

    private void cancelExitCountDown() {
        if (exitCountDown != null) {
            exitCountDown.cancel();
            exitCountDown = null;
        }
    }

    private void disposeCheck() {
        if (checkDisposable != null) {
            checkDisposable.dispose();
            checkDisposable = null;
        }
    }

    private void showIdleDialog() {
        // Cancels any countdown left from an earlier dialog so that two never run at once.
        cancelExitCountDown();
        CommonDialogs.showHorizontalInteractiveDialog(activity, "长时间无操作行为", "", "继续游戏", "不玩了", new DialogListenerAdapter() {
            @Override
            public void onCreated(Dialog dialog) {
                super.onCreated(dialog);
                TextView messageView = dialog.findViewById(R.id.dialog_messageTextView);
                messageView.setVisibility(View.VISIBLE);
                messageView.setGravity(Gravity.CENTER);
                // Created in onCreated, so the countdown starts only once the dialog exists and
                // its message view has been found.
                exitCountDown = new CountDownTimer(AUTO_EXIT_SECONDS * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Whole seconds left, e.g. 59400 ms shows 59.
                        long second = (millisUntilFinished / 1000);
                        messageView.setText(buildCountText(String.valueOf(second), " 秒后自动结束游戏"));
                    }

                    @Override
                    public void onFinish() {
                        dialog.dismiss();
                        activity.doExitGame();
                        exitCountDown = null;
                        CloudGameTracker.trackClick("game_no_action_dialog", "auto_exit");
                    }
                };
                exitCountDown.start();
                CloudGameTracker.trackPageView("game_no_action_dialog");
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                super.onCancelClick(dialog);
                dialog.dismiss();
                // The exit button finishes the activity, while the timeout path above calls
                // doExitGame.
                activity.finish();
                CloudGameTracker.trackClick("game_no_action_dialog", "exit");
            }

            @Override
            public void onOkClick(Dialog dialog) {
                super.onOkClick(dialog);
                cancelExitCountDown();
                dialog.dismiss();
                // Monitoring resumes with a new subscription, since the check that opened this
                // dialog already disposed its own.
                start();
                CloudGameTracker.trackClick("game_no_action_dialog", "continue");
            }
        });
    }


    @Override
    public void onTouch() {
        touched = true;
    }

    private static SpannableStringBuilder buildCountText(String count, String suffix) {
        int color = TalkApp.getContext().getResources().getColor(R.color.color_text_highlight);
        SpannableStringBuilder builder = new SpannableStringBuilder(count);
        // Only the count is colored: for "59" the span covers characters 0 to 2, and the suffix is
        // appended plain.
        builder.setSpan(new ForegroundColorSpan(color), 0, count.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(suffix);
        return builder;
    }

    @Override
    public void start() {
        touched = false;
        // interval first emits after one full period and then every period, delivered on the main
        // thread where the dialog is shown.
        checkDisposable = io.reactivex.Observable.interval(idleIntervalSeconds, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(interval -> {
            AppLog.logVerbose("dev", "startGame: is touch: " + touched + " ,interval: " + interval);
            // The flag covers the whole period since the last check. With a 300 s interval and a
            // last touch at 10 s, the check at 300 s clears the flag and the one at 600 s opens
            // the dialog, so the dialog appears between one and two intervals after the last
            // touch.
            if (!touched) {
                showIdleDialog();
                disposeCheck();
            } else {
                touched = false;
            }
        });
    }
}
