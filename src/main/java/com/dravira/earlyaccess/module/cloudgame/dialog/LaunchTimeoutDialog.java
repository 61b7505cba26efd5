package com.dravira.earlyaccess.module.cloudgame.dialog;

import android.content.Context;

import com.dravira.earlyaccess.widget.floating.FloatDialog;
import com.dravira.earlyaccess.R;

/**
 * The game did not start in time; its one button closes the notice.
 */
public class LaunchTimeoutDialog extends FloatDialog {

    public LaunchTimeoutDialog(Context context) {
        super(context);
        setContentLayout(R.layout.dialog_cg_launch_timeout);
        findView(R.id.dialog_cg_launch_timeout_okButton).setOnClickListener(v -> dismiss());
    }
}
