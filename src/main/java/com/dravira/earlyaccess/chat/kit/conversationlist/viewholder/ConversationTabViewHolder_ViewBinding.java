/*
 * Finds the MagicIndicator with id conversation_indicator in the given view and stores it in the
 * ConversationTabViewHolder's indicator field; unbind sets that field back to null. A holder can
 * be unbound only once, as the state check in unbind enforces.
 */
package com.dravira.earlyaccess.chat.kit.conversationlist.viewholder;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class ConversationTabViewHolder_ViewBinding implements Unbinder {
  private ConversationTabViewHolder target;

  @UiThread
  public ConversationTabViewHolder_ViewBinding(ConversationTabViewHolder target, View source) {
    this.target = target;

    target.indicator = Utils.findRequiredViewAsType(source, R.id.conversation_indicator, "field 'indicator'", MagicIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConversationTabViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // After this the holder's indicator is null, so any use of it after unbinding would throw
    // NullPointerException.
    target.indicator = null;
  }
}
