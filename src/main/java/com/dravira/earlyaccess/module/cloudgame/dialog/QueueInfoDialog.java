package com.dravira.earlyaccess.module.cloudgame.dialog;

import android.content.Context;
import android.widget.TextView;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.module.cloudgame.QueueGameResult;

/**
 * Shown while queuing: the place in the queue and the expected wait.
 */
public class QueueInfoDialog extends CloudGameDialog {

    public QueueInfoDialog(Context context) {
        super(context, R.layout.dialog_cg_queue_info, R.id.dialog_cg_queue_info_okButton,
                R.id.dialog_cg_queue_info_cancelButton);
    }

    /** estimateWaitTime is in milliseconds; a null result leaves the texts as they are. */
    public void showQueueResult(QueueGameResult result) {
        if (result == null) {
            return;
        }
        ((TextView) findView(R.id.dialog_cg_queue_info_positionTextView)).setText("第" + result.position + "位");
        long minutes = Math.max(1, (result.estimateWaitTime + 59999) / 60000);
        ((TextView) findView(R.id.dialog_cg_queue_info_waitTextView)).setText("预计等待" + minutes + "分钟");
    }
}
