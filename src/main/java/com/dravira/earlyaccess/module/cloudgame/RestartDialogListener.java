/*
 * Handles the restart prompt shown after an abnormal game exit. Both buttons dismiss it and record
 * a click, and OK re-runs queueGame with the callback's view model and game info.
 */
package com.dravira.earlyaccess.module.cloudgame;

import android.app.Dialog;

import com.dravira.earlyaccess.widget.dialog.DialogListenerAdapter;

class RestartDialogListener extends DialogListenerAdapter {

    final StartGameCallback callback;

    RestartDialogListener(StartGameCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onShow() {
        CloudGameTracker.trackPageView("game_exit_exception_dialog");
    }

    @Override
    public void onCancelClick(Dialog dialog) {
        dialog.dismiss();
        CloudGameTracker.trackClick("game_exit_exception_dialog", "cancel");
    }

    @Override
    public void onOkClick(Dialog dialog) {
        dialog.dismiss();
        CloudGameTracker.trackClick("game_exit_exception_dialog", "restart");
        // This goes through queueGame, so the network check and the switch prompt apply again.
        callback.viewModel.queueGame(callback.info);
    }
}
