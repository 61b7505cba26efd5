/*
 * Connects ControlView's four @BindView fields to views found by id in a source view.
 * Utils.findRequiredViewAsType fails for a missing view or a view of the wrong type. The
 * one-argument constructor uses the ControlView itself as the source, matching
 * ButterKnife.bind(this) in ControlView. unbind sets the fields back to null.
 */
package com.dravira.earlyaccess.module.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatSeekBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class ControlView_ViewBinding implements Unbinder {
    private ControlView target;

    @UiThread
    public ControlView_ViewBinding(ControlView target) {
        this(target, target);
    }

    @UiThread
    public ControlView_ViewBinding(ControlView target, View source) {
        this.target = target;

        target.playBtn = Utils.findRequiredViewAsType(source, R.id.playBtn, "field 'playBtn'", ImageView.class);
        target.currentDurationView = Utils.findRequiredViewAsType(source, R.id.currentDurationView, "field 'currentDurationView'", TextView.class);
        target.videoSeekBar = Utils.findRequiredViewAsType(source, R.id.videoSeekBar, "field 'videoSeekBar'", AppCompatSeekBar.class);
        target.totalDurationView = Utils.findRequiredViewAsType(source, R.id.totalDurationView, "field 'totalDurationView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ControlView target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.playBtn = null;
        target.currentDurationView = null;
        target.videoSeekBar = null;
        target.totalDurationView = null;
    }
}
