/*
 * Binds and unbinds SimpleTipsBubble's single text field. The view is required, so a layout
 * without that ID makes binding throw, and a second unbind throws IllegalStateException.
 */
package com.dravira.earlyaccess.chat.kit.conversation.bubble.bubble;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class SimpleTipsBubble_ViewBinding implements Unbinder {
  private SimpleTipsBubble target;

  @UiThread
  public SimpleTipsBubble_ViewBinding(SimpleTipsBubble target, View source) {
    this.target = target;

    target.contentText = Utils.findRequiredViewAsType(source, R.id.contentText, "field 'contentText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SimpleTipsBubble target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentText = null;
  }
}
