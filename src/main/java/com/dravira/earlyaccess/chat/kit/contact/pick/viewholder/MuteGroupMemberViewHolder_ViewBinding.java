/*
 * Binds the mute header by looking up the switch and the category label, and sends clicks on the
 * option row to muteOptionItemView. unbind clears the fields and detaches the click listener; it
 * may run only once.
 */
package com.dravira.earlyaccess.chat.kit.contact.pick.viewholder;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class MuteGroupMemberViewHolder_ViewBinding implements Unbinder {
  private MuteGroupMemberViewHolder target;

  private View viewMuteOptionItem;

  @UiThread
  public MuteGroupMemberViewHolder_ViewBinding(final MuteGroupMemberViewHolder target,
      View source) {
    this.target = target;

    target.switchButton = Utils.findRequiredViewAsType(source, R.id.muteSwitchButton, "field 'switchButton'", Switch.class);
    target.categoryTextView = Utils.findRequiredViewAsType(source, R.id.categoryTextView, "field 'categoryTextView'", TextView.class);
    View view;
    // The option row is not stored on the holder; it is only looked up here to attach the click
    // handler.
    view = Utils.findRequiredView(source, R.id.muteOptionItemView, "method 'muteOptionItemView'");
    viewMuteOptionItem = view;
    // The debouncing listener ignores a click that arrives while an earlier one is still pending.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.muteOptionItemView();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MuteGroupMemberViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes any later unbind throw instead of running twice.
    this.target = null;

    target.switchButton = null;
    target.categoryTextView = null;

    // Detaching the listener drops its reference to the holder.
    viewMuteOptionItem.setOnClickListener(null);
    viewMuteOptionItem = null;
  }
}
