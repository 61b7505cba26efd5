/*
 * Binds QuickActionHelper's view fields by id from a source view and connects the close-reply
 * button to closeReply. unbind reverses this. It nulls the helper's fields, removes the click
 * listener and forgets the helper.
 */
package com.dravira.earlyaccess.chat.kit.conversation.floatmsg;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class QuickActionHelper_ViewBinding implements Unbinder {
  private QuickActionHelper target;

  private View closeReplyView;

  @UiThread
  public QuickActionHelper_ViewBinding(final QuickActionHelper target, View source) {
    this.target = target;

    View view;
    // Each lookup searches the source view for the id. The string names the field in the lookup
    // error.
    target.mQuickActionRoot = Utils.findRequiredView(source, R.id.quickActionRoot, "field 'mQuickActionRoot'");
    target.replyContainer = Utils.findRequiredView(source, R.id.replyContainer, "field 'replyContainer'");
    target.replyContent = Utils.findRequiredViewAsType(source, R.id.replyContent, "field 'replyContent'", TextView.class);
    target.replyUser = Utils.findRequiredViewAsType(source, R.id.replyUser, "field 'replyUser'", TextView.class);
    target.mQuickActionContainer = Utils.findRequiredViewAsType(source, R.id.quickActionContainer, "field 'mQuickActionContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.closeReply, "method 'closeReply'");
    closeReplyView = view;
    // A debouncing listener is used, so rapid repeated taps do not call closeReply more than once
    // at a time.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.closeReply(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QuickActionHelper target = this.target;
    // The target reference doubles as a state flag. A second unbind finds it null and throws
    // instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mQuickActionRoot = null;
    target.replyContainer = null;
    target.replyContent = null;
    target.replyUser = null;
    target.mQuickActionContainer = null;

    // The listener is removed so the button no longer refers to the helper after unbinding.
    closeReplyView.setOnClickListener(null);
    closeReplyView = null;
  }
}
