/*
 * Runs the start, queue and launch flow for a cloud game and exposes it as LiveData. queueGame
 * checks the network and may ask before switching games; then requestStartGame sends a start
 * request whose StartGameCallback either launches through startGame or begins queueing with
 * 5-second polling. Poll responses feed queueResult, which CloudGameFloatManager observes, and
 * floatListener carries the manager's button actions back here. A UserStateEvent from EventBus
 * stops polling and the heartbeat and finishes the manager.
 */
package com.dravira.earlyaccess.module.cloudgame;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.activity.BaseActivity;
import com.dravira.earlyaccess.chat.kit.conversationlist.gaming.CloudGameInfo;
import com.dravira.earlyaccess.fragment.viewmodel.BaseViewModel;
import com.dravira.earlyaccess.module.user.event.UserStateEvent;
import com.dravira.earlyaccess.module.user.task.BetaTaskTool;
import com.dravira.earlyaccess.net.request.CloudGameRequest;
import com.dravira.earlyaccess.im.kit.viewmodel.ConversationListContract;
import com.dravira.earlyaccess.util.NetworkUtils;
import com.dravira.earlyaccess.widget.dialog.CommonDialogs;
import com.dravira.earlyaccess.widget.dialog.DialogListenerAdapter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class QueueGameViewModel extends BaseViewModel implements ConversationListContract {
    private CloudGameInfo gameInfo;
    /**
     * Package-visible so StartGameCallback can post the first queue info; setValue must run on the
     * main thread.
     */
    MutableLiveData<QueueGameResult> queueResult = new MutableLiveData<>();
    private MutableLiveData<GameHeartBeat> heartBeat = new MutableLiveData<>();
    private CloudGameRequest gameApi = new CloudGameRequest(this);
    /**
     * Each poller holds at most one live subscription, because its start method disposes the old
     * one first.
     */
    Disposable enterPoller;
    Disposable heartBeatPoller;
    /**
     * Last start result. cancelGame clears it, and StartGameCallback reads it when the server
     * reports a game still running.
     */
    StartGameResult startResult;
    int pollCount = 0;

    private void resetQueueResult() {
        queueResult.setValue(new QueueGameResult());
    }

    public MutableLiveData<GameHeartBeat> getHeartBeat() {
        return heartBeat;
    }

    public StartGameResult getStartResult() {
        return startResult;
    }

    public CloudGameInfo getGameInfo() {
        return gameInfo;
    }

    public MutableLiveData<QueueGameResult> getQueueResult() {
        return queueResult;
    }

    public QueueGameViewModel() {
        // Registering here is what lets onEvent receive UserStateEvent.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(UserStateEvent event) {
        stopPolling();
        stopHeartBeat();
        CloudGameFloatManager.getInstance().updateState(CloudGameFloatManager.STATE_FINISHED);
    }

    public void startPolling(long gameId) {
        stopPolling();
        // interval first emits after 5 seconds, not at once. observeOn moves each tick to the main
        // thread, and each tick asks for the queue state of gameId with 0L.
        enterPoller = Observable.interval(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(i -> gameApi.queueGame(gameId, 0L, new QueueCallback(this)));
    }

    public void stopPolling() {
        pollCount = 0;
        if (enterPoller != null) {
            enterPoller.dispose();
            enterPoller = null;
        }
    }

    public void resetState() {
        stopPolling();
        // Posts an empty result with queueStatus 0. CloudGameFloatManager.onChanged ignores it,
        // but queueGame then no longer treats the user as queuing.
        resetQueueResult();
        getLoading().setLoadingType(false, 1);
    }

    public void startHeartBeat(long gameId) {
        stopHeartBeat();
        // Each tick posts the heartbeat response into heartBeat on the main thread.
        heartBeatPoller = Observable.interval(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(i -> gameApi.sendGameHeartBeat(gameId, b -> heartBeat.setValue(b)));
    }

    public void cancelGame(long gameId) {
        gameApi.getCloudGameState(gameId);
        // Dropping startResult makes a later game-running failure take the restart-dialog path
        // instead of relaunching.
        startResult = null;
    }

    public void stopHeartBeat() {
        if (heartBeatPoller != null) {
            heartBeatPoller.dispose();
            heartBeatPoller = null;
        }
    }

    private void requestStartGame(CloudGameInfo gameInfo) {
        // Clearing first means queueGame stops seeing status 2 while this request is pending;
        // gameInfo must be non-null here.
        resetQueueResult();
        stopHeartBeat();
        this.gameInfo = gameInfo;
        gameApi.startGame(gameInfo.gameId, gameInfo.taskId, new StartGameCallback(this, gameInfo));
    }

    public void queueGame(CloudGameInfo gameInfo) {
        if (!NetworkUtils.isNetworkConnected(TalkApp.getContext())) {
            ToastUtils.showShort("当前无网络连接");
            return;
        }
        QueueGameResult result = queueResult.getValue();
        // Only switching to a different game while queuing (status 2, STATE_QUEUING) asks first.
        // Example: while queuing for game 7, picking game 9 shows the dialog; picking 7 again
        // re-sends the request directly.
        if (this.gameInfo == null || this.gameInfo.gameId == gameInfo.gameId || result == null || result.queueStatus != 2) {
            requestStartGame(gameInfo);
            return;
        }
        BaseActivity currentActivity = TalkApp.getInstance().getCurrTopActivity();
        if (currentActivity == null) {
            // With no activity to host the dialog, the switch happens without asking.
            requestStartGame(gameInfo);
            return;
        }
        CommonDialogs.showInteractiveDialogWithDefaults(currentActivity, "温馨提示", "正在排队中，切换游戏需要重新排队，是否切换？", "切换", "取消",
                new DialogListenerAdapter() {
                    @Override
                    public void onShow() {
                        CloudGameTracker.trackPageView("line_up_switch_game_dialog");
                    }

                    @Override
                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                        CloudGameTracker.trackClick("line_up_switch_game_dialog", "cancel");
                    }

                    @Override
                    public void onOkClick(Dialog dialog) {
                        dialog.dismiss();
                        CloudGameTracker.trackClick("line_up_switch_game_dialog", "switch");
                        requestStartGame(gameInfo);
                    }
                });
    }

    private void launchCloudGame(Context context, StartGameResult startResult) {
        this.startResult = startResult;
        // The manager enters STATE_LAUNCHING before the activity starts, which arms its launch
        // timeout; this has no effect if no queue is attached.
        CloudGameFloatManager.getInstance().updateState(CloudGameFloatManager.STATE_LAUNCHING);
        Intent intent = new Intent(context, CloudGameActivity.class);
        // NEW_TASK is needed because this can be called with the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("key_cloud_game_config", startResult);
        context.startActivity(intent);
        BetaTaskTool.joinCloudTaskIfReady(gameInfo);
    }

    public void startGame(StartGameResult startResult) {
        // Off Wi-Fi the user must confirm mobile data use, unless there is no top activity, in
        // which case the game launches anyway.
        if (!NetworkUtils.isWifiConnected(TalkApp.getContext())) {
            BaseActivity ctx = TalkApp.getInstance().getCurrTopActivity();
            if (ctx == null) {
                launchCloudGame(TalkApp.getContext(), startResult);
            } else {
                CommonDialogs.showInteractiveDialogWithDefaults(ctx, "温馨提示", "当前处于非wifi环境，继续使用将消耗流量，是否继续？", "继续", "取消",
                        new DialogListenerAdapter() {
                            @Override
                            public void onCancelClick(Dialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onOkClick(Dialog dialog) {
                                dialog.dismiss();
                                launchCloudGame(ctx, startResult);
                            }
                        });
            }
        } else {
            launchCloudGame(TalkApp.getContext(), startResult);
        }
    }

    /**
     * Opens a game from a known result without going through the manager. Clearing gameInfo makes
     * floatListener's retry and enter do nothing.
     */
    public void openCloudGame(Context context, StartGameResult startResult) {
        Intent intent = new Intent(context, CloudGameActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("key_cloud_game_config", startResult);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        this.startResult = startResult;
        this.gameInfo = null;
    }


    /**
     * StartGameCallback registers this on the manager when queueing begins. Retry and enter both
     * re-run queueGame for the stored game; exit and cancel stop polling and clear the queue
     * result.
     */
    CloudGameFloatManager.FloatActionListener floatListener = new CloudGameFloatManager.FloatActionListener() {
        @Override
        public void onRetry() {
            if (getGameInfo() != null) queueGame(getGameInfo());
        }

        @Override
        public void onEnter() {
            if (getGameInfo() != null) queueGame(getGameInfo());
        }

        @Override
        public void onExit() {
            resetState();
        }

        @Override
        public void onCancel() {
            resetState();
        }
    };
}
