/*
 * Handles a usage-permission prompt shown from MyGameFragment. Showing and cancelling the prompt
 * are only logged. Confirming it sets the fragment's mPendingSwitchCheck flag, stores the page
 * name in GameTimeRecorder, opens usage settings through DeviceChecker, and then logs the click.
 */
package com.dravira.earlyaccess.fragment;

import android.app.Dialog;

import com.dravira.earlyaccess.tracking.events.PermissionTracker;
import com.dravira.earlyaccess.usage.DeviceChecker;
import com.dravira.earlyaccess.usage.GameTimeRecorder;
import com.dravira.earlyaccess.widget.dialog.DialogListenerAdapter;

class MyGameTestDialogListener extends DialogListenerAdapter {

    final MyGameFragment fragment;

    MyGameTestDialogListener(MyGameFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onShow() {
        PermissionTracker.logPermissionDialogPageview();
    }

    @Override
    public void onCancelClick(Dialog dialog) {
        PermissionTracker.logPermissionOpenDialogClick("cancel", "page_my_game_test_list");
    }

    @Override
    public void onOkClick(Dialog dialog) {
        fragment.mPendingSwitchCheck = true;
        // The same page-name literal is passed to the tracker on cancel and on confirm, so all
        // three places identify this screen with one value.
        GameTimeRecorder.pendingGameName = "page_my_game_test_list";
        DeviceChecker.openUsageSettings(fragment.context);
        PermissionTracker.logPermissionOpenDialogClick("open", "page_my_game_test_list");
    }

}
