package com.dravira.earlyaccess.module.cloudgame.dialog;

import android.content.Context;

import com.dravira.earlyaccess.R;

/**
 * The queue has reached the user: enter the game or leave the queue.
 */
public class QueueEnterableDialog extends CloudGameDialog {

    public QueueEnterableDialog(Context context) {
        super(context, R.layout.dialog_cg_queue_enterable, R.id.dialog_cg_queue_enterable_okButton,
                R.id.dialog_cg_queue_enterable_cancelButton);
    }
}
