/*
 * Binds the title, icon, content and action views of the inflated card to
 * SpecialFloatMessageView's fields, and clears them on unbind. The card uses the same layout as
 * the test-code card, so that layout must hold all four ids or the lookups throw.
 */
package com.dravira.earlyaccess.chat.kit.conversation.floatmsg.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class SpecialFloatMessageView_ViewBinding implements Unbinder {
  private SpecialFloatMessageView target;

  @UiThread
  public SpecialFloatMessageView_ViewBinding(SpecialFloatMessageView target, View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
    target.iconView = Utils.findRequiredViewAsType(source, R.id.iconView, "field 'iconView'", ImageView.class);
    target.contentView = Utils.findRequiredViewAsType(source, R.id.contentView, "field 'contentView'", TextView.class);
    target.actionView = Utils.findRequiredViewAsType(source, R.id.actionView, "field 'actionView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SpecialFloatMessageView target = this.target;
    // Unbinding twice throws. After the first call, all of the card's view fields are null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.iconView = null;
    target.contentView = null;
    target.actionView = null;
  }
}
