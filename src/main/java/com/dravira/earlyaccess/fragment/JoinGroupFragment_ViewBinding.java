/*
 * Connects JoinGroupFragment to the add-group layout. The constructor resolves every bound view by
 * id, failing if one is missing or of the wrong type, and assigns it into the fragment's
 * package-visible fields. Both the root container and the close button route clicks to the
 * fragment's single onClick, which tells them apart by view id. unbind reverses the work and must
 * be called once; afterwards the fragment's view fields are null.
 */
package com.dravira.earlyaccess.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class JoinGroupFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses it to detect a repeated call.
   */
  private JoinGroupFragment target;

  /**
   * Kept only so unbind can detach the listener set on the root view.
   */
  private View addGroupRootView;

  private View closeButtonView;

  @UiThread
  public JoinGroupFragment_ViewBinding(final JoinGroupFragment target, View source) {
    this.target = target;

    View view;
    target.ivRightCorner = Utils.findRequiredViewAsType(source, R.id.iv_right_corner, "field 'ivRightCorner'", ImageView.class);
    target.ivLeftCorner = Utils.findRequiredViewAsType(source, R.id.iv_left_corner, "field 'ivLeftCorner'", ImageView.class);
    target.iconBibiLogo = Utils.findRequiredViewAsType(source, R.id.icon_bibi_logo, "field 'iconBibiLogo'", ImageView.class);
    target.mHeaderImageView = Utils.findRequiredViewAsType(source, R.id.add_group_headerImageView, "field 'mHeaderImageView'", ImageView.class);
    target.mGroupIconView = Utils.findRequiredViewAsType(source, R.id.add_group_groupIconImageView, "field 'mGroupIconView'", ImageView.class);
    target.mGroupNameTextView = Utils.findRequiredViewAsType(source, R.id.add_group_groupNameTextView, "field 'mGroupNameTextView'", TextView.class);
    target.mGroupTypeLabel = Utils.findRequiredViewAsType(source, R.id.add_group_groupTypeLabel, "field 'mGroupTypeLabel'", TextView.class);
    target.mContentTextView = Utils.findRequiredViewAsType(source, R.id.add_group_contentTextView, "field 'mContentTextView'", TextView.class);
    target.mManagerLayout = Utils.findRequiredViewAsType(source, R.id.add_group_managerContainer, "field 'mManagerLayout'", ViewGroup.class);
    target.mManagerContainer = Utils.findRequiredViewAsType(source, R.id.add_group_managerList, "field 'mManagerContainer'", LinearLayout.class);
    target.mMemberCountTxt = Utils.findRequiredViewAsType(source, R.id.add_group_memberCountTxt, "field 'mMemberCountTxt'", TextView.class);
    target.mMemberLimitTxt = Utils.findRequiredViewAsType(source, R.id.add_group_memberLimitTxt, "field 'mMemberLimitTxt'", TextView.class);
    target.mMemberCountLayout = Utils.findRequiredView(source, R.id.add_group_memberCountLayout, "field 'mMemberCountLayout'");
    target.mJoinButton = Utils.findRequiredViewAsType(source, R.id.add_group_addButton, "field 'mJoinButton'", TextView.class);
    // The root is both a field and a click target, so one lookup serves both; the description
    // string goes into the error raised when the id is absent.
    view = Utils.findRequiredView(source, R.id.add_group_root, "field 'mAddGroupRoot' and method 'onClick'");
    target.mAddGroupRoot = view;
    addGroupRootView = view;
    // The debouncing listener drops a second click delivered before the main thread has run its
    // re-enable step, so a quick double tap does not start two join attempts.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mAddBtnContainer = Utils.findRequiredView(source, R.id.add_group_btn_container, "field 'mAddBtnContainer'");
    target.action_progressBar = Utils.findRequiredViewAsType(source, R.id.action_progressBar, "field 'action_progressBar'", ProgressBar.class);
    // The close button has no field in the fragment; only its view is kept here to detach the
    // listener later.
    view = Utils.findRequiredView(source, R.id.add_group_closeButton, "method 'onClick'");
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    JoinGroupFragment target = this.target;
    // Calling unbind twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivRightCorner = null;
    target.ivLeftCorner = null;
    target.iconBibiLogo = null;
    target.mHeaderImageView = null;
    target.mGroupIconView = null;
    target.mGroupNameTextView = null;
    target.mGroupTypeLabel = null;
    target.mContentTextView = null;
    target.mManagerLayout = null;
    target.mManagerContainer = null;
    target.mMemberCountTxt = null;
    target.mMemberLimitTxt = null;
    target.mMemberCountLayout = null;
    target.mJoinButton = null;
    target.mAddGroupRoot = null;
    target.mAddBtnContainer = null;
    target.action_progressBar = null;

    // Clearing the listeners stops the views from keeping the fragment reachable through the
    // anonymous listeners that reference it.
    addGroupRootView.setOnClickListener(null);
    addGroupRootView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
