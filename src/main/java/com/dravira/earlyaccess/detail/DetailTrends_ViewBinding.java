/*
 * Wires DetailTrends' @BindView fields to views in its inflated layout. ButterKnife.bind, called
 * in the DetailSection constructor, creates this binding.
 */
package com.dravira.earlyaccess.detail;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class DetailTrends_ViewBinding implements Unbinder {
  private DetailTrends target;

  @UiThread
  public DetailTrends_ViewBinding(DetailTrends target, View source) {
    this.target = target;

    // The lookups are required: a missing id, or a view of the wrong type, fails binding at once
    // instead of leaving a null field.
    target.mLlContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'mLlContainer'", LinearLayout.class);
    target.mTvMore = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'mTvMore'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailTrends target = this.target;
    // unbind may run only once; a second call throws, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlContainer = null;
    target.mTvMore = null;
  }
}
