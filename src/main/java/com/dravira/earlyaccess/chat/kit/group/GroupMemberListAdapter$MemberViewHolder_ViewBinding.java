/*
 * Binds a MemberViewHolder's portrait and name views from its item view and routes portrait taps
 * to the holder's onClick. unbind clears both fields and detaches the click listener. A second
 * unbind on the same instance throws IllegalStateException.
 */
package com.dravira.earlyaccess.chat.kit.group;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class GroupMemberListAdapter$MemberViewHolder_ViewBinding implements Unbinder {
  private GroupMemberListAdapter.MemberViewHolder holder;

  private View portraitView;

  @UiThread
  public GroupMemberListAdapter$MemberViewHolder_ViewBinding(
      final GroupMemberListAdapter.MemberViewHolder holder, View source) {
    this.holder = holder;

    // The portrait view is kept in portraitView so unbind can remove the listener, while the same
    // view is also cast into the holder's ImageView field.
    View view = Utils.findRequiredView(source, R.id.portraitImageView, "field 'portraitImageView' and method 'onClick'");
    holder.portraitImageView = Utils.castView(view, R.id.portraitImageView, "field 'portraitImageView'", ImageView.class);
    portraitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The holder's onClick takes no arguments, so the clicked view is not forwarded.
        holder.onClick();
      }
    });
    holder.nameTextView = Utils.findRequiredViewAsType(source, R.id.nameTextView, "field 'nameTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupMemberListAdapter.MemberViewHolder target = this.holder;
    // The first unbind nulls holder, so a repeated call is rejected here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    target.portraitImageView = null;
    target.nameTextView = null;

    portraitView.setOnClickListener(null);
    portraitView = null;
  }
}
