/*
 * ButterKnife binding for StatusNotificationContainerViewHolder. The constructor finds the
 * required container LinearLayout in the source view and assigns it, and unbind clears that field
 * once.
 */
package com.dravira.earlyaccess.chat.kit.conversationlist.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class StatusNotificationContainerViewHolder_ViewBinding implements Unbinder {
  private StatusNotificationContainerViewHolder target;

  @UiThread
  public StatusNotificationContainerViewHolder_ViewBinding(
      StatusNotificationContainerViewHolder target, View source) {
    this.target = target;

    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.notificationContainerLayout, "field 'containerLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StatusNotificationContainerViewHolder target = this.target;
    // A second unbind throws, because the target reference is dropped on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerLayout = null;
  }
}
