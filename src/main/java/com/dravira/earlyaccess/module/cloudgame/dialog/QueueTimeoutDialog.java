package com.dravira.earlyaccess.module.cloudgame.dialog;

import android.content.Context;

import com.dravira.earlyaccess.R;

/**
 * The place in the queue was lost: queue again or leave.
 */
public class QueueTimeoutDialog extends CloudGameDialog {

    public QueueTimeoutDialog(Context context) {
        super(context, R.layout.dialog_cg_queue_timeout, R.id.dialog_cg_queue_timeout_okButton,
                R.id.dialog_cg_queue_timeout_cancelButton);
    }
}
