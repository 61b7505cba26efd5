/*
 * Assigns CountDownText's three TextView fields from the views with ids hourTxt, minuteTxt and
 * secondTxt inside a source view, and clears them again on unbind. The one-argument constructor
 * searches the target view itself.
 */
package com.dravira.earlyaccess.chat.kit.conversation.bubble.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class CountDownText_ViewBinding implements Unbinder {
  private CountDownText target;

  @UiThread
  public CountDownText_ViewBinding(CountDownText target) {
    this(target, target);
  }

  @UiThread
  public CountDownText_ViewBinding(CountDownText target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is absent or is not a TextView, so the layout must
    // contain all three.
    target.hourTxt = Utils.findRequiredViewAsType(source, R.id.hourTxt, "field 'hourTxt'", TextView.class);
    target.minuteTxt = Utils.findRequiredViewAsType(source, R.id.minuteTxt, "field 'minuteTxt'", TextView.class);
    target.secondTxt = Utils.findRequiredViewAsType(source, R.id.secondTxt, "field 'secondTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CountDownText target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hourTxt = null;
    target.minuteTxt = null;
    target.secondTxt = null;
  }
}
