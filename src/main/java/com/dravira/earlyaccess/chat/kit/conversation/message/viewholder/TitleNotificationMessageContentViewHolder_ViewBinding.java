/*
 * Binds the notification text and icon views of a TitleNotificationMessageContentViewHolder from
 * its item view after the parent binding has bound the inherited fields, and clears them again on
 * unbind.
 */
package com.dravira.earlyaccess.chat.kit.conversation.message.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class TitleNotificationMessageContentViewHolder_ViewBinding extends MessageContentViewHolder_ViewBinding {
  private TitleNotificationMessageContentViewHolder target;

  @UiThread
  public TitleNotificationMessageContentViewHolder_ViewBinding(
      TitleNotificationMessageContentViewHolder target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if an id is missing from the layout or the view is not of the
    // requested class, so the layout must contain both views.
    target.notificationTextView = Utils.findRequiredViewAsType(source, R.id.notificationTextView, "field 'notificationTextView'", TextView.class);
    target.iconView = Utils.findRequiredViewAsType(source, R.id.iconView, "field 'iconView'", ImageView.class);
  }

  @Override
  public void unbind() {
    TitleNotificationMessageContentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.notificationTextView = null;
    target.iconView = null;

    super.unbind();
  }
}
