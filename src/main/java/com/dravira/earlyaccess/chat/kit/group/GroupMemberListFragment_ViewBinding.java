/*
 * Connects a GroupMemberListFragment to its inflated layout: the constructor looks up the required
 * RecyclerView and stores it in the fragment's memberRecyclerView field, and unbind clears that
 * field and drops the target.
 */
package com.dravira.earlyaccess.chat.kit.group;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class GroupMemberListFragment_ViewBinding implements Unbinder {
  private GroupMemberListFragment target;

  @UiThread
  public GroupMemberListFragment_ViewBinding(GroupMemberListFragment target, View source) {
    this.target = target;

    target.memberRecyclerView = Utils.findRequiredViewAsType(source, R.id.memberRecyclerView, "field 'memberRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupMemberListFragment target = this.target;
    // A null target means unbind already ran, so a second call fails loudly instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.memberRecyclerView = null;
  }
}
