/*
 * Binds SimpleCountdownBubble's fields to its inflated layout and clears them in unbind, which
 * throws on a second call. The label and countdown view are required, so binding fails if either
 * is missing. The user-limit label, text and container are optional lookups and stay null in the
 * layout that lacks them.
 */
package com.dravira.earlyaccess.chat.kit.conversation.bubble.bubble;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.kit.conversation.bubble.view.CountDownText;

public class SimpleCountdownBubble_ViewBinding implements Unbinder {
  private SimpleCountdownBubble target;

  @UiThread
  public SimpleCountdownBubble_ViewBinding(SimpleCountdownBubble target, View source) {
    this.target = target;

    target.countdownLabel = Utils.findRequiredViewAsType(source, R.id.countdownLabel, "field 'countdownLabel'", TextView.class);
    target.countdownView = Utils.findRequiredViewAsType(source, R.id.countdownView, "field 'countdownView'", CountDownText.class);
    // Returns null for a missing ID, but still checks the type when the view is found.
    target.userLimitLabel = Utils.findOptionalViewAsType(source, R.id.userLimitLabel, "field 'userLimitLabel'", TextView.class);
    target.userLimitText = Utils.findOptionalViewAsType(source, R.id.userLimitText, "field 'userLimitText'", TextView.class);
    // The container is declared as a plain View, so a direct findViewById needs no type check.
    target.userLimitContainer = source.findViewById(R.id.userLimitContainer);
  }

  @Override
  @CallSuper
  public void unbind() {
    SimpleCountdownBubble target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.countdownLabel = null;
    target.countdownView = null;
    target.userLimitLabel = null;
    target.userLimitText = null;
    target.userLimitContainer = null;
  }
}
