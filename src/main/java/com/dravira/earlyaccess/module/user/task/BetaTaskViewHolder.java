/*
 * A row holder that adds one CountDownTimer slot to the base holder's view lookups, so a timer can
 * be kept per row.
 */
package com.dravira.earlyaccess.module.user.task;

import android.os.CountDownTimer;
import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.jetbrains.annotations.NotNull;

public class BetaTaskViewHolder extends BaseViewHolder {

    public CountDownTimer countDownTimer;

    public BetaTaskViewHolder(@NotNull View view) {
        super(view);
    }
}
