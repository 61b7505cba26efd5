/*
 * Binds DetailTagAndIntro's LinearLayout and ExpandableTextView fields by id and clears both on
 * unbind.
 */
package com.dravira.earlyaccess.detail;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.view.textview.expand.ExpandableTextView;

public class DetailTagAndIntro_ViewBinding implements Unbinder {
  private DetailTagAndIntro target;

  @UiThread
  public DetailTagAndIntro_ViewBinding(DetailTagAndIntro target, View source) {
    this.target = target;

    target.mLayout = Utils.findRequiredViewAsType(source, R.id.ll_detail_tag, "field 'mLayout'", LinearLayout.class);
    // The view at R.id.tv_intro must be an ExpandableTextView, or the lookup throws.
    target.mTvIntro = Utils.findRequiredViewAsType(source, R.id.tv_intro, "field 'mTvIntro'", ExpandableTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailTagAndIntro target = this.target;
    // Only the first unbind succeeds; later calls throw because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayout = null;
    target.mTvIntro = null;
  }
}
