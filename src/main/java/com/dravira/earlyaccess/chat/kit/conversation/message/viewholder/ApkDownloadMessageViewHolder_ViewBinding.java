/*
 * Finds the holder's four views in the row and assigns them to its fields, after the parent
 * binding has bound the base holder's views. Every lookup is required, so a layout missing one of
 * the ids fails at construction with an error naming the field. unbind nulls these fields, then
 * lets the parent release its own.
 */
package com.dravira.earlyaccess.chat.kit.conversation.message.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class ApkDownloadMessageViewHolder_ViewBinding extends NormalMessageContentViewHolder_ViewBinding {
  private ApkDownloadMessageViewHolder target;

  @UiThread
  public ApkDownloadMessageViewHolder_ViewBinding(ApkDownloadMessageViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
    target.iconView = Utils.findRequiredViewAsType(source, R.id.iconView, "field 'iconView'", ImageView.class);
    target.contentView = Utils.findRequiredViewAsType(source, R.id.contentView, "field 'contentView'", TextView.class);
    target.actionView = Utils.findRequiredViewAsType(source, R.id.actionView, "field 'actionView'", TextView.class);
  }

  @Override
  public void unbind() {
    ApkDownloadMessageViewHolder target = this.target;
    // A second unbind throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.iconView = null;
    target.contentView = null;
    target.actionView = null;

    super.unbind();
  }
}
