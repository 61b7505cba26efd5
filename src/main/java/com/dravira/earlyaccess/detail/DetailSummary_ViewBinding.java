/*
 * Connects DetailSummary's seven @BindView fields to views found by id in the inflated summary
 * layout. On unbind it sets them all to null and forgets the target.
 */
package com.dravira.earlyaccess.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class DetailSummary_ViewBinding implements Unbinder {
  private DetailSummary target;

  @UiThread
  public DetailSummary_ViewBinding(DetailSummary target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent or the view has another type, so all seven ids must
    // exist in source; if one fails, the fields assigned before it stay assigned.
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIcon'", ImageView.class);
    target.mTvAppName = Utils.findRequiredViewAsType(source, R.id.tv_app_name, "field 'mTvAppName'", TextView.class);
    target.mTvDeveloper = Utils.findRequiredViewAsType(source, R.id.tv_developer, "field 'mTvDeveloper'", TextView.class);
    target.mTvPublisher = Utils.findRequiredViewAsType(source, R.id.tv_publisher, "field 'mTvPublisher'", TextView.class);
    target.mTvTagOfficial = Utils.findRequiredViewAsType(source, R.id.tv_tag_official, "field 'mTvTagOfficial'", TextView.class);
    target.mTvTagTest = Utils.findRequiredViewAsType(source, R.id.tv_tag_test, "field 'mTvTagTest'", TextView.class);
    target.mTvTagBook = Utils.findRequiredViewAsType(source, R.id.tv_tag_book, "field 'mTvTagBook'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailSummary target = this.target;
    // A repeated unbind throws IllegalStateException, because the first call already set target to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these fields are cleared, calling bindData on the same section would reach null views.
    target.mIcon = null;
    target.mTvAppName = null;
    target.mTvDeveloper = null;
    target.mTvPublisher = null;
    target.mTvTagOfficial = null;
    target.mTvTagTest = null;
    target.mTvTagBook = null;
  }
}
