/*
 * Binds GroupMemberPermissionFragment's privateChatSwitchButton field to its SwitchButton view.
 * findRequiredViewAsType throws if that view is absent or has another type. unbind nulls the field
 * and throws if the bindings were already cleared.
 */
package com.dravira.earlyaccess.chat.kit.group.manage;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;
import com.dravira.earlyaccess.R;

public class GroupMemberPermissionFragment_ViewBinding implements Unbinder {
  private GroupMemberPermissionFragment target;

  @UiThread
  public GroupMemberPermissionFragment_ViewBinding(GroupMemberPermissionFragment target,
      View source) {
    this.target = target;

    target.privateChatSwitchButton = Utils.findRequiredViewAsType(source, R.id.privateChatSwitchButton, "field 'privateChatSwitchButton'", SwitchButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupMemberPermissionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.privateChatSwitchButton = null;
  }
}
