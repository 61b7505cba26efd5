/*
 * Connects GroupPermissionFragment's four Switch fields to views in the inflated layout and routes
 * each switch's checked-change events to the fragment's onCheckedChanged. The constructor finds
 * each view by id, casts it to Switch, keeps a reference to it and attaches a listener. unbind
 * undoes all of this by nulling the fragment's fields and detaching the listeners, and it may run
 * only once.
 */
package com.dravira.earlyaccess.chat.kit.group.manage;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class GroupPermissionFragment_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, and a null value marks the bindings as already released.
   */
  private GroupPermissionFragment target;

  /**
   * These view references are kept so that unbind can detach the listeners after the fragment's
   * own fields are nulled.
   */
  private View allowEnterView;
  private View allowRecallMsgView;
  private View allowMuteMemberView;
  private View allowQuitMemberView;

  @UiThread
  public GroupPermissionFragment_ViewBinding(final GroupPermissionFragment target, View source) {
    this.target = target;

    View requiredView;
    // findRequiredView throws, using this description, if the id is missing from the layout.
    // castView throws in the same way if the view is not a Switch.
    requiredView = Utils.findRequiredView(source, R.id.allow_enter, "field 'allowEnter' and method 'onCheckedChanged'");
    target.allowEnter = Utils.castView(requiredView, R.id.allow_enter, "field 'allowEnter'", Switch.class);
    allowEnterView = requiredView;
    ((CompoundButton) requiredView).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    requiredView = Utils.findRequiredView(source, R.id.allow_recall_msg, "field 'allowRecallMsg' and method 'onCheckedChanged'");
    target.allowRecallMsg = Utils.castView(requiredView, R.id.allow_recall_msg, "field 'allowRecallMsg'", Switch.class);
    allowRecallMsgView = requiredView;
    ((CompoundButton) requiredView).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    requiredView = Utils.findRequiredView(source, R.id.allow_mute_member, "field 'allowMuteMember' and method 'onCheckedChanged'");
    target.allowMuteMember = Utils.castView(requiredView, R.id.allow_mute_member, "field 'allowMuteMember'", Switch.class);
    allowMuteMemberView = requiredView;
    ((CompoundButton) requiredView).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    requiredView = Utils.findRequiredView(source, R.id.allow_quit_member, "field 'allowQuitMember' and method 'onCheckedChanged'");
    target.allowQuitMember = Utils.castView(requiredView, R.id.allow_quit_member, "field 'allowQuitMember'", Switch.class);
    allowQuitMemberView = requiredView;
    ((CompoundButton) requiredView).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupPermissionFragment target = this.target;
    // A second unbind throws here instead of trying to detach the listeners again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.allowEnter = null;
    target.allowRecallMsg = null;
    target.allowMuteMember = null;
    target.allowQuitMember = null;

    ((CompoundButton) allowEnterView).setOnCheckedChangeListener(null);
    allowEnterView = null;
    ((CompoundButton) allowRecallMsgView).setOnCheckedChangeListener(null);
    allowRecallMsgView = null;
    ((CompoundButton) allowMuteMemberView).setOnCheckedChangeListener(null);
    allowMuteMemberView = null;
    ((CompoundButton) allowQuitMemberView).setOnCheckedChangeListener(null);
    allowQuitMemberView = null;
  }
}
