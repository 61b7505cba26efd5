/*
 * Connects the text field of a LoadingView to its child view with id net_speed, and clears that
 * field on unbind; the one-argument constructor searches the view itself.
 */
package com.dravira.earlyaccess.module.video;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class LoadingView_ViewBinding implements Unbinder {
  private LoadingView target;

  @UiThread
  public LoadingView_ViewBinding(LoadingView target) {
    this(target, target);
  }

  @UiThread
  public LoadingView_ViewBinding(LoadingView target, View source) {
    this.target = target;

    // ButterKnife fails here if no view with that id exists or it is not a TextView.
    target.mLoadPercentView = Utils.findRequiredViewAsType(source, R.id.net_speed, "field 'mLoadPercentView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoadingView target = this.target;
    // Unbinding works once, since the target is cleared right after this check and a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadPercentView = null;
  }
}
