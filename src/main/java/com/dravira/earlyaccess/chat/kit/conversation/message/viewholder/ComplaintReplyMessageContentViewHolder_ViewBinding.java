/*
 * Fills the ComplaintReplyMessageContentViewHolder fields by id after the parent binding runs.
 * This includes the two reply views that the complaint binding lacks. Missing ids or wrong view
 * classes throw, with the field name in the message. unbind nulls each field and then calls the
 * parent unbind, and the holder reference is cleared first, so a second call throws
 * IllegalStateException.
 */
package com.dravira.earlyaccess.chat.kit.conversation.message.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class ComplaintReplyMessageContentViewHolder_ViewBinding extends NormalMessageContentViewHolder_ViewBinding {
  /**
   * Non-null only between construction and the first unbind, and used to detect a repeated unbind.
   */
  private ComplaintReplyMessageContentViewHolder holder;

  @UiThread
  public ComplaintReplyMessageContentViewHolder_ViewBinding(ComplaintReplyMessageContentViewHolder target,
      View source) {
    super(target, source);

    this.holder = target;

    target.contentTextView = Utils.findRequiredViewAsType(source, R.id.contentTextView, "field 'contentTextView'", TextView.class);
    target.replyContent = Utils.findRequiredViewAsType(source, R.id.replyContent, "field 'replyContent'", TextView.class);
    target.replyUser = Utils.findRequiredViewAsType(source, R.id.replyUser, "field 'replyUser'", TextView.class);
    target.actionView = Utils.findRequiredViewAsType(source, R.id.actionView, "field 'actionView'", TextView.class);
    target.mTagContainer = Utils.findRequiredView(source, R.id.ll_tag_container, "field 'mTagContainer'");
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.iv_tag_icon, "field 'mIcon'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_tag_name, "field 'mTvName'", TextView.class);
  }

  @Override
  public void unbind() {
    ComplaintReplyMessageContentViewHolder target = holder;
    // A repeated unbind fails here before touching any fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    holder = null;

    target.contentTextView = null;
    target.replyContent = null;
    target.replyUser = null;
    target.actionView = null;
    target.mTagContainer = null;
    target.mIcon = null;
    target.mTvName = null;

    // The parent's fields are cleared last, after this class's seven.
    super.unbind();
  }
}
