/*
 * Binds GroupGiftFragment's RecyclerView field from the layout and clears it on unbind. The lookup
 * fails if the layout lacks R.id.recyclerView or it is not a RecyclerView, and a second unbind
 * throws IllegalStateException.
 */
package com.dravira.earlyaccess.chat.kit.group;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class GroupGiftFragment_ViewBinding implements Unbinder {
  private GroupGiftFragment target;

  @UiThread
  public GroupGiftFragment_ViewBinding(GroupGiftFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupGiftFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
