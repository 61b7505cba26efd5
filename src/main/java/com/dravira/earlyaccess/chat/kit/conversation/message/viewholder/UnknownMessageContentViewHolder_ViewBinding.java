/*
 * Looks up contentTextView for an UnknownMessageContentViewHolder after the parent binding has
 * run, and nulls it on unbind before delegating to the parent.
 */
package com.dravira.earlyaccess.chat.kit.conversation.message.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class UnknownMessageContentViewHolder_ViewBinding extends NormalMessageContentViewHolder_ViewBinding {
  private UnknownMessageContentViewHolder target;

  @UiThread
  public UnknownMessageContentViewHolder_ViewBinding(UnknownMessageContentViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    target.contentTextView = Utils.findRequiredViewAsType(source, R.id.contentTextView, "field 'contentTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    UnknownMessageContentViewHolder target = this.target;
    // A second unbind call throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentTextView = null;

    super.unbind();
  }
}
