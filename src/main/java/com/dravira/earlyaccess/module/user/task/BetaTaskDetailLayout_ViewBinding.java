/*
 * Connects each annotated view field of a BetaTaskDetailLayout to its child view by id, and clears
 * them again on unbind. The constructor resolves all ten fields at once and fails if any id is
 * missing or has the wrong view type. unbind nulls the same ten fields and refuses a second call.
 */
package com.dravira.earlyaccess.module.user.task;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.view.textview.expand.ExpandableTextView;

public class BetaTaskDetailLayout_ViewBinding implements Unbinder {
  private BetaTaskDetailLayout target;

  @UiThread
  public BetaTaskDetailLayout_ViewBinding(BetaTaskDetailLayout target) {
    // The single-argument form searches the layout itself, which fits a layout that has already
    // inflated its children into itself.
    this(target, target);
  }

  @UiThread
  public BetaTaskDetailLayout_ViewBinding(BetaTaskDetailLayout target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view is not of the given class.
    // The quoted field name is only used in that error message.
    target.mTvTimeTitle = Utils.findRequiredViewAsType(source, R.id.tv_time_title, "field 'mTvTimeTitle'", TextView.class);
    target.mTvTimeContent = Utils.findRequiredViewAsType(source, R.id.tv_time_content, "field 'mTvTimeContent'", TextView.class);
    target.mTvStyleTitle = Utils.findRequiredViewAsType(source, R.id.tv_style_title, "field 'mTvStyleTitle'", TextView.class);
    target.mTvStyleContent = Utils.findRequiredViewAsType(source, R.id.tv_style_content, "field 'mTvStyleContent'", TextView.class);
    target.mTvCountTitle = Utils.findRequiredViewAsType(source, R.id.tv_count_title, "field 'mTvCountTitle'", TextView.class);
    target.mTvCountContent = Utils.findRequiredViewAsType(source, R.id.tv_count_content, "field 'mTvCountContent'", TextView.class);
    target.mTvAdapterTitle = Utils.findRequiredViewAsType(source, R.id.tv_adapter_title, "field 'mTvAdapterTitle'", TextView.class);
    target.mTvAdapterContent = Utils.findRequiredViewAsType(source, R.id.tv_adapter_content, "field 'mTvAdapterContent'", TextView.class);
    target.mTvDescTitle = Utils.findRequiredViewAsType(source, R.id.tv_desc_title, "field 'mTvDescTitle'", TextView.class);
    target.mTvDescContent = Utils.findRequiredViewAsType(source, R.id.tv_desc_content, "field 'mTvDescContent'", ExpandableTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target to a local and nulling the field before clearing makes a repeated unbind hit
    // the IllegalStateException instead of clearing the layout twice.
    BetaTaskDetailLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the layout no longer references its child views, so bindInfo or
    // showPlaceholders on it would reach null fields.
    target.mTvTimeTitle = null;
    target.mTvTimeContent = null;
    target.mTvStyleTitle = null;
    target.mTvStyleContent = null;
    target.mTvCountTitle = null;
    target.mTvCountContent = null;
    target.mTvAdapterTitle = null;
    target.mTvAdapterContent = null;
    target.mTvDescTitle = null;
    target.mTvDescContent = null;
  }
}
