/*
 * Singleton that mirrors a cloud-game queue in a floating window and a series of dialogs.
 * startQueue shows the window and subscribes to the view model's queue LiveData. Each change flows
 * through onChanged into updateState, which treats the server queueStatus as one of the STATE_
 * codes and picks a dialog, the countdown or teardown. Dialog button clicks come back through
 * onClick and are passed to the registered FloatActionListener. updateState does nothing until
 * startQueue has attached the LiveData, and terminal states detach it again, so each new queue
 * needs another startQueue call.
 */
package com.dravira.earlyaccess.module.cloudgame;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import c.m.d.a_2;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.chat.kit.conversationlist.gaming.CloudGameInfo;
import com.dravira.earlyaccess.module.cloudgame.dialog.LaunchTimeoutDialog;
import com.dravira.earlyaccess.module.cloudgame.dialog.QueueEnterableDialog;
import com.dravira.earlyaccess.module.cloudgame.dialog.QueueInfoDialog;
import com.dravira.earlyaccess.module.cloudgame.dialog.QueueTimeoutDialog;
import com.dravira.earlyaccess.chat.AppViewModelStore;
import com.dravira.earlyaccess.widget.dialog.CommonDialogs;
import com.dravira.earlyaccess.widget.dialog.DialogListenerAdapter;
import com.dravira.earlyaccess.widget.floating.FloatDialog;
import com.dravira.earlyaccess.widget.floating.WindowAnchor;

public class CloudGameFloatManager implements View.OnClickListener, Observer<QueueGameResult> {
    private static final String TAG = "CloudGameFloatManager";
    private static final int QUEUE_TIMEOUT_MS = 5000;
    public static final int STATE_RETRY = 1;
    public static final int STATE_QUEUING = 2;// 游戏排队中
    public static final int STATE_TIMEOUT = 3;
    public static final int STATE_CANCELLED = 4;
    private static final int STATE_NONE = 10;
    public static final int STATE_ENTER_GAME = 11;
    public static final int STATE_LAUNCHING = 12;// 游戏正在启动
    public static final int STATE_STARTED = 13;
    public static final int STATE_ENTERABLE = 14;
    public static final int STATE_ERROR = 15;
    public static final int STATE_FINISHED = 16;
    /**
     * volatile is required for the double-checked locking in getInstance, so no thread can see a
     * partly built instance.
     */
    private static volatile CloudGameFloatManager instance;
    private QueueFloatView floatWindow;
    /**
     * Holds the one dialog on screen at a time; showView replaces it and dismissCurrentView clears
     * it.
     */
    private FloatDialog currentView;
    /**
     * Last accepted queue result. onChanged skips results whose status is zero or less, so the
     * previous result is kept in that case.
     */
    private QueueGameResult queueResult;
    /**
     * Non-null only between startQueue and a terminal state; updateState uses it as the gate that
     * says a queue is active.
     */
    private MutableLiveData<QueueGameResult> queueLiveData;
    private int state;
    private FloatActionListener listener;
    /**
     * Countdown for the enter-confirm window, started in STATE_TIMEOUT and stopped when the game
     * is entered, the queue ends or the user exits.
     */
    private final SuccessCountDown timer = new SuccessCountDown();

    private CloudGameFloatManager() {
        // Built once with the application instance, so the same window object is reused for every
        // queue session.
        this.floatWindow = new QueueFloatView(TalkApp.getInstance());
    }

    public static CloudGameFloatManager getInstance() {
        if (instance == null) {
            synchronized (CloudGameFloatManager.class) {
                if (instance == null) {
                    instance = new CloudGameFloatManager();
                }
            }
        }
        return instance;
    }

    public void setListener(FloatActionListener listener) {
        this.listener = listener;
    }

    public interface FloatActionListener {
        void onRetry();

        void onEnter();

        void onExit();

        void onCancel();
    }

    public long getElapsedTime() {
        // Returns the countdown's remaining milliseconds, read from timer.
        return timer.getRemainingMillis();
    }

    public int getState() {
        return state;
    }

    /**
     * Reports the exit to the listener first, then moves to STATE_ENTER_GAME, which stops the
     * timer and shows QueueTimeoutDialog only while a queue is attached.
     */
    public void autoExit() {
        CloudGameTracker.trackClick("line_up_enter_game_dialog", "auto_exit");
        notifyExit();
        updateState(STATE_ENTER_GAME);
    }

    /**
     * Re-shows the dialog for the current state without touching the timer. States with no case
     * here, such as STATE_LAUNCHING, show nothing.
     */
    public void showCurrentDialog() {
        switch (state) {
            case STATE_QUEUING: {
                QueueInfoDialog dialog = new QueueInfoDialog(TalkApp.getInstance());
                dialog.setClickListener(this);
                dialog.showQueueResult(queueResult);
                showView(dialog);
            }
            break;
            case STATE_ENTER_GAME:
            case STATE_ENTERABLE: {
                QueueTimeoutDialog dialog = new QueueTimeoutDialog(TalkApp.getInstance());
                dialog.setClickListener(this);
                showView(dialog);
            }
            break;
            case STATE_TIMEOUT: {
                QueueEnterableDialog dialog = new QueueEnterableDialog(TalkApp.getInstance());
                dialog.setClickListener(this);
                showView(dialog);
            }
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_cg_queue_info_okButton:
                // The queue-info OK button only hides the dialog and asks for overlay permission;
                // the queue and the floating window keep running.
                dismissCurrentView();// 关闭排队对话框
                CloudGameTracker.trackClick("line_up_dialog", "know");
                requestFloatPermission();
                break;
            case R.id.dialog_cg_queue_info_cancelButton:
                CloudGameTracker.trackClick("line_up_dialog", "cancel");
                exitGame();
                break;
            case R.id.dialog_cg_queue_enterable_okButton:
                CloudGameTracker.trackClick("line_up_enter_game_dialog", "enter");
                notifyEnter();
                break;
            case R.id.dialog_cg_queue_enterable_cancelButton:
                CloudGameTracker.trackClick("line_up_enter_game_dialog", "exit");
                exitGame();
                break;
            case R.id.dialog_cg_queue_timeout_okButton:
                CloudGameTracker.trackClick("line_up_fail_dialog", "line_up_again");
                notifyRetry();
                // STATE_RETRY has no case in updateState, so this call only records the state and
                // updates the window. The listener's onRetry issues the new request.
                updateState(STATE_RETRY);
                break;
            case R.id.dialog_cg_queue_timeout_cancelButton:
                CloudGameTracker.trackClick("line_up_fail_dialog", "exit");
                exitGame();
                break;
        }
    }

    // 请求悬浮窗权限
    private boolean requestFloatPermission() {
        // Returns true whenever permission is missing, even if no activity is on top and no prompt
        // appears; false means permission is already granted.
        if (!WindowAnchor.getInstance().hasPermission()) {
            Context context = TalkApp.getInstance().getCurrTopActivity();
            if (context != null) {
                CommonDialogs.showFloatPermissionRequest(context, new DialogListenerAdapter() {
                    @Override
                    public void onShow() {
                        CloudGameTracker.trackPageView("bubble_permission_dialog");
                    }

                    @Override
                    public void onCancelClick(Dialog dialog) {
                        CloudGameTracker.trackClick("bubble_permission_dialog", "cancel");
                        // The queue-info dialog was dismissed before the prompt opened, so
                        // cancelling the prompt brings back the dialog for the current state.
                        showCurrentDialog();
                    }

                    @Override
                    public void onOkClick(Dialog dialog) {
                        a_2.e(context);
                        CloudGameTracker.trackClick("bubble_permission_dialog", "open");
                    }
                });
            }
            return true;
        }
        return false;
    }

    private void exitGame() {
        // Sets FINISHED directly instead of calling updateState, so it still works when no
        // LiveData is attached. The listener is told last.
        state = STATE_FINISHED;
        floatWindow.setState(state);
        floatWindow.dismiss();
        timer.stop();
        notifyCancel();
    }

    private void notifyCancel() {
        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * observeForever has no lifecycle to detach the observer, so this runs before each re-observe
     * and on terminal states.
     */
    private void removeQueueObserver() {
        if (queueLiveData != null) {
            queueLiveData.removeObserver(this);
            queueLiveData = null;
        }
    }

    private void notifyRetry() {
        if (listener != null) {
            listener.onRetry();
        }
    }

    private void notifyEnter() {
        if (listener != null) {
            listener.onEnter();
        }
    }

    private void notifyExit() {
        if (listener != null) {
            listener.onExit();
        }
    }

    public long getLeftConfirmTime() {
        // Returns 0 when no result has arrived, so the countdown would start at zero.
        return queueResult != null ? queueResult.leftConfirmTime : 0L;
    }

    private void dismissCurrentView() {
        if (currentView != null) {
            try {
                currentView.dismiss();
            } catch (Throwable ignore) {
            }
            currentView = null;
        }
    }

    public void startQueue(CloudGameInfo gameInfo) {
        // Set directly because updateState would return early while queueLiveData is still
        // unattached.
        state = STATE_QUEUING;
        String icon = (gameInfo == null || TextUtils.isEmpty(gameInfo.iconUrl)) ? null : gameInfo.iconUrl;
        // A null or empty icon URL leaves the previous icon in place.
        if (!TextUtils.isEmpty(icon)) {
            floatWindow.loadIcon(icon);
        }
        floatWindow.setState(state);
        floatWindow.show();
        QueueGameViewModel viewModel = AppViewModelStore.getViewModel(QueueGameViewModel.class);
        // Removing the observer first keeps it from being registered twice when startQueue is
        // called again.
        removeQueueObserver();
        queueLiveData = viewModel.getQueueResult();
        // observeForever delivers the current value at once if one is set, so a result posted
        // before this call reaches onChanged immediately.
        queueLiveData.observeForever(this);
        showCurrentDialog();
    }

    private void refreshQueueView() {
        if (queueResult != null) {
            floatWindow.setQueueResult(queueResult);
        }
        // The dialog is refreshed only if it is a queue-info dialog that is still showing.
        if ((currentView instanceof QueueInfoDialog) && currentView.isShowing()) {
            ((QueueInfoDialog) currentView).showQueueResult(queueResult);
        }
    }

    /**
     * With a queue attached, any code is stored first, even one with no case, and such codes make
     * this return false. Without a queue it returns false and changes nothing: after
     * STATE_FINISHED removes the observer, updateState(STATE_QUEUING) returns false and state
     * stays 16.
     */
    public boolean updateState(int state) {
        if (queueLiveData == null) {
            return false;
        }
        int preState = this.state;
        this.state = state;
        floatWindow.setState(state);
        switch (state) {
            case STATE_ENTER_GAME:
            case STATE_ENTERABLE: {
                timer.stop();
                QueueTimeoutDialog dialog = new QueueTimeoutDialog(TalkApp.getInstance());
                dialog.setClickListener(this);
                showView(dialog);
            }
            return true;
            case STATE_QUEUING: {
                refreshQueueView();
            }
            return true;
            case STATE_TIMEOUT: {
                // A timeout right after STATE_LAUNCHING means the launch took too long. From any
                // other state it opens the confirm window, with a countdown seeded by
                // getLeftConfirmTime.
                if (preState == STATE_LAUNCHING) {
                    ToastUtils.showShort("启动超时");
                    showView(new LaunchTimeoutDialog(TalkApp.getInstance()));
                } else {
                    timer.start(getLeftConfirmTime());
                    QueueEnterableDialog dialog = new QueueEnterableDialog(TalkApp.getInstance());
                    dialog.setClickListener(this);
                    showView(dialog);
                }
            }
            return true;
            // timeoutTask checks the state itself, so a run that comes after leaving
            // STATE_LAUNCHING does nothing.
            case STATE_LAUNCHING: {
                b.a.a.e.r.a_2.c(timeoutTask);
                b.a.a.e.r.a_2.b(QUEUE_TIMEOUT_MS, timeoutTask);// 任务过5秒没完成提示启动超时
            }
            return true;
            case STATE_CANCELLED:
            case STATE_FINISHED:
            // Terminal states tear everything down, including the LiveData link, so later updates
            // are ignored until the next startQueue.
            case STATE_ERROR: {
                b.a.a.e.r.a_2.c(timeoutTask);
                floatWindow.dismiss();
                timer.stop();
                removeQueueObserver();
            }
            return true;
        }
        return false;
    }

    private void showView(FloatDialog view) {
        if (view == null) {
            return;
        }
        // If a dialog of the same class is already showing, it stays, and the new instance is
        // dropped without being shown.
        if (currentView != null && currentView.getClass() == view.getClass() && currentView.isShowing()) {
            return;
        }
        dismissCurrentView();
        currentView = view;
        view.show();
    }

    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (getState() == STATE_LAUNCHING) {
                updateState(STATE_TIMEOUT);
            }
        }
    };

    @Override
    public void onChanged(QueueGameResult result) {
        // A missing previous result counts as STATE_RETRY. Example: a first result with status 2
        // gives pre 1 and next 2, so it is stored, the views are refreshed and updateState(2)
        // runs.
        int preType = this.queueResult == null ? STATE_RETRY : this.queueResult.queueStatus;
        int nextType = result == null ? STATE_RETRY : result.queueStatus;
        // Status 0, as in the empty result posted by resetQueueResult, is dropped without touching
        // queueResult.
        if (nextType <= 0) {
            return;
        }
        this.queueResult = result;
        refreshQueueView();
        // A repeated status only refreshes the position and wait time, so polls do not re-create
        // dialogs.
        if (preType == nextType) {
            return;
        }
        updateState(nextType);
    }
}
