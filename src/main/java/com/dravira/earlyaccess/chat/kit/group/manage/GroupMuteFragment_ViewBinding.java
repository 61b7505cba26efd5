/*
 * Binds GroupMuteFragment's recyclerView field to the view with the recyclerview id in the source
 * view. unbind nulls the field and throws if the bindings were already cleared.
 */
package com.dravira.earlyaccess.chat.kit.group.manage;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class GroupMuteFragment_ViewBinding implements Unbinder {
  private GroupMuteFragment target;

  @UiThread
  public GroupMuteFragment_ViewBinding(GroupMuteFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupMuteFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
