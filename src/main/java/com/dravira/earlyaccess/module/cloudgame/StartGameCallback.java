/*
 * Handles the start-game response for one CloudGameInfo. A positive schedule id launches the game;
 * otherwise the queue info starts the floating queue UI and polling. Failures either rejoin a
 * running game, offer a restart, or end the queue.
 */
package com.dravira.earlyaccess.module.cloudgame;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.activity.BaseActivity;
import com.dravira.earlyaccess.chat.kit.conversationlist.gaming.CloudGameInfo;
import com.dravira.earlyaccess.net.BaseException;
import com.dravira.earlyaccess.net.ErrorCallback;
import com.dravira.earlyaccess.widget.dialog.CommonDialogs;

// 启动游戏
class StartGameCallback implements ErrorCallback<StartGameResult> {
    final QueueGameViewModel viewModel;
    final CloudGameInfo info;

    StartGameCallback(QueueGameViewModel viewModel, CloudGameInfo info) {
        this.viewModel = viewModel;
        this.info = info;
    }

    @Override
    public void onFailure(BaseException error) {
        // The server reports a game already running. With a cached start result it relaunches that
        // session; otherwise it cancels and, if an activity is on top, offers a restart.
        if ("FAIL_BIZ_CG_GAME_ING".equals(error.mtopErrorCode)) {
            if (viewModel.startResult != null) {
                viewModel.startGame(viewModel.startResult);
            } else {
                viewModel.cancelGame(info.gameId);
                BaseActivity ctx = TalkApp.getInstance().getCurrTopActivity();
                if (ctx != null) {
                    CommonDialogs.showInteractiveDialogWithDefaults(ctx, "温馨提示", "游戏异常退出，是否重新启动？", "重新启动", "取消", new RestartDialogListener(this));
                }
            }
        } else {
            ToastUtils.showShort(error.errMsg);
            CloudGameFloatManager.getInstance().updateState(CloudGameFloatManager.STATE_FINISHED);
        }
    }

    @Override
    public void onSuccess(StartGameResult result) {
        if (result.scheduleId > 0) {
            // Resetting first stops polling and clears the queue result before launching.
            viewModel.resetState();
            viewModel.startGame(result);
        } else {
            // Order matters: the value must be set before startQueue so observeForever delivers it
            // at once, and the listener is set right after so dialog buttons reach this view
            // model.
            viewModel.queueResult.setValue(result.queueInfo);
            CloudGameFloatManager.getInstance().startQueue(info);
            CloudGameFloatManager.getInstance().setListener(viewModel.floatListener);
            viewModel.startPolling(info.gameId);
        }
    }
}
