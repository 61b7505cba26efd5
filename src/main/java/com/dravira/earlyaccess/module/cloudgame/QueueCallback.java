/*
 * Handles queue polling replies for a QueueGameViewModel: a success is published to its
 * queueResult, and a failure bumps its shared pollCount.
 */
package com.dravira.earlyaccess.module.cloudgame;

import com.dravira.earlyaccess.net.BaseException;
import com.dravira.earlyaccess.net.ErrorCallback;

class QueueCallback implements ErrorCallback<QueueGameResult> {

    final QueueGameViewModel viewModel;

    QueueCallback(QueueGameViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onFailure(BaseException exception) {
        // The counter lives on the view model, so it persists across callbacks; from 10, the next
        // failure makes 11 and triggers the reset.
        viewModel.pollCount++;
        if (viewModel.pollCount > 10) {
            // 失败超过10次，进入异常状态
            CloudGameFloatManager.getInstance().updateState(14);
            viewModel.resetState();
        }
    }

    @Override
    public void onSuccess(QueueGameResult value) {
        viewModel.queueResult.setValue(value);
    }
}
