package com.dravira.earlyaccess.module.cloudgame.dialog;

import android.content.Context;
import android.view.View;

import com.dravira.earlyaccess.widget.floating.FloatDialog;

/**
 * Floating dialog of the cloud-game queue with an ok and a cancel button; either button closes it,
 * and the owner handles both through one click listener, telling them apart by view id.
 */
abstract class CloudGameDialog extends FloatDialog {
    private final int okButtonId;
    private final int cancelButtonId;

    CloudGameDialog(Context context, int layoutId, int okButtonId, int cancelButtonId) {
        super(context);
        this.okButtonId = okButtonId;
        this.cancelButtonId = cancelButtonId;
        setContentLayout(layoutId);
    }

    public void setClickListener(View.OnClickListener listener) {
        View.OnClickListener dismissing = v -> {
            dismiss();
            listener.onClick(v);
        };
        findView(okButtonId).setOnClickListener(dismissing);
        findView(cancelButtonId).setOnClickListener(dismissing);
    }
}
