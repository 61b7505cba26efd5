/*
 * Looks up the title, content and action TextViews by id in the inflated card view and assigns
 * them to CodeFloatMessageView's fields. unbind clears them so the card no longer refers to its
 * views.
 */
package com.dravira.earlyaccess.chat.kit.conversation.floatmsg.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class CodeFloatMessageView_ViewBinding implements Unbinder {
  private CodeFloatMessageView target;

  @UiThread
  public CodeFloatMessageView_ViewBinding(CodeFloatMessageView target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not a TextView, naming the field in
    // the error message.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
    target.contentView = Utils.findRequiredViewAsType(source, R.id.contentView, "field 'contentView'", TextView.class);
    target.actionView = Utils.findRequiredViewAsType(source, R.id.actionView, "field 'actionView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CodeFloatMessageView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.contentView = null;
    target.actionView = null;
  }
}
