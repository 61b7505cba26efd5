/*
 * Connects a DownProgressView to its child views. The constructor looks up the progress text view
 * and the size and speed labels by id in the source view and stores them in the target's fields.
 * unbind clears those fields and the target reference, and may run only once.
 */
package com.dravira.earlyaccess.module.download.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.view.ProgressTextView;

public class DownProgressView_ViewBinding implements Unbinder {

    private DownProgressView target;

    @UiThread
    public DownProgressView_ViewBinding(DownProgressView target) {
        // Using the target as its own source means the ids are searched inside the view itself.
        this(target, target);
    }

    @UiThread
    public DownProgressView_ViewBinding(DownProgressView target, View source) {
        this.target = target;

        // Each lookup fails with an exception naming the field when the id is missing from the
        // source or the view has the wrong type.
        target.progressView = Utils.findRequiredViewAsType(source, R.id.down_progress, "field 'progressView'", ProgressTextView.class);
        target.tvSize = Utils.findRequiredViewAsType(source, R.id.down_size, "field 'tvSize'", TextView.class);
        target.tvSpeed = Utils.findRequiredViewAsType(source, R.id.down_speed, "field 'tvSpeed'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DownProgressView target = this.target;
        // A second unbind fails fast instead of clearing an already released target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progressView = null;
        target.tvSize = null;
        target.tvSpeed = null;
    }
}
