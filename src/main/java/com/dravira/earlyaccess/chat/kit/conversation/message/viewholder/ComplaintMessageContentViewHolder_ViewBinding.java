/*
 * Fills the ComplaintMessageContentViewHolder view fields by id after the parent binding has bound
 * its own, and unbind clears them before delegating to the parent. Each findRequired call throws
 * if the id is missing or the view has the wrong class, and the exception message names the field.
 * The holder reference is cleared on the first unbind, so a second call throws
 * IllegalStateException.
 */
package com.dravira.earlyaccess.chat.kit.conversation.message.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class ComplaintMessageContentViewHolder_ViewBinding extends NormalMessageContentViewHolder_ViewBinding {
  private ComplaintMessageContentViewHolder holder;

  @UiThread
  public ComplaintMessageContentViewHolder_ViewBinding(ComplaintMessageContentViewHolder target,
      View source) {
    super(target, source);

    this.holder = target;

    target.contentTextView = Utils.findRequiredViewAsType(source, R.id.contentTextView, "field 'contentTextView'", TextView.class);
    target.actionView = Utils.findRequiredViewAsType(source, R.id.actionView, "field 'actionView'", TextView.class);
    // Both containers are bound as plain View, so no cast is made.
    target.replyContainer = Utils.findRequiredView(source, R.id.replyContainer, "field 'replyContainer'");
    target.mTagContainer = Utils.findRequiredView(source, R.id.ll_tag_container, "field 'mTagContainer'");
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.iv_tag_icon, "field 'mIcon'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_tag_name, "field 'mTvName'", TextView.class);
  }

  @Override
  public void unbind() {
    ComplaintMessageContentViewHolder target = holder;
    // The null check is what makes a repeated unbind fail loudly instead of silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    holder = null;

    target.contentTextView = null;
    target.actionView = null;
    target.replyContainer = null;
    target.mTagContainer = null;
    target.mIcon = null;
    target.mTvName = null;

    // This class's fields are cleared before the parent's, which reverses the binding order.
    super.unbind();
  }
}
