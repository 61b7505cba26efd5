/*
 * Connects a MuteGroupMemberDialog to its inflated layout. It fills the cancel button and five
 * icon fields, and sends clicks on the cancel button and the five option rows to closeDialog and
 * group1 through group5. Each option row id differs from its icon id, so the row takes the click
 * while the icon only shows the check. The click views are kept in fields so unbind can remove
 * their listeners. A layout missing any of these ids makes the constructor throw.
 */
package com.dravira.earlyaccess.widget.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class MuteGroupMemberDialog_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the binding as released.
   */
  private MuteGroupMemberDialog target;

  private View cancelView;

  private View group1View;

  private View group2View;

  private View group3View;

  private View group4View;

  private View group5View;

  @UiThread
  public MuteGroupMemberDialog_ViewBinding(MuteGroupMemberDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.dialog_cancelButton, "field 'dialog_cancelButton' and method 'closeDialog'");
    // The same view serves as the typed field and as the click source for closeDialog.
    target.dialog_cancelButton = Utils.castView(view, R.id.dialog_cancelButton, "field 'dialog_cancelButton'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeDialog();
      }
    });
    target.group1_icon = Utils.findRequiredViewAsType(source, R.id.group1_icon, "field 'group1_icon'", ImageView.class);
    target.group2_icon = Utils.findRequiredViewAsType(source, R.id.group2_icon, "field 'group2_icon'", ImageView.class);
    target.group3_icon = Utils.findRequiredViewAsType(source, R.id.group3_icon, "field 'group3_icon'", ImageView.class);
    target.group4_icon = Utils.findRequiredViewAsType(source, R.id.group4_icon, "field 'group4_icon'", ImageView.class);
    target.group5_icon = Utils.findRequiredViewAsType(source, R.id.group5_icon, "field 'group5_icon'", ImageView.class);
    // Option rows are bound only for clicks and are not stored on the dialog.
    view = Utils.findRequiredView(source, R.id.group1, "method 'group1'");
    group1View = view;
    // Debouncing drops further clicks until it re-enables on the main thread, so a double tap
    // reaches group1 once; the dialog's durationChosen guards later taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.group1();
      }
    });
    view = Utils.findRequiredView(source, R.id.group2, "method 'group2'");
    group2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.group2();
      }
    });
    view = Utils.findRequiredView(source, R.id.group3, "method 'group3'");
    group3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.group3();
      }
    });
    view = Utils.findRequiredView(source, R.id.group4, "method 'group4'");
    group4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.group4();
      }
    });
    view = Utils.findRequiredView(source, R.id.group5, "method 'group5'");
    group5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.group5();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MuteGroupMemberDialog target = this.target;
    // A second unbind throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dialog_cancelButton = null;
    target.group1_icon = null;
    target.group2_icon = null;
    target.group3_icon = null;
    target.group4_icon = null;
    target.group5_icon = null;

    // Removing the listeners stops these views from calling into the dialog after unbind, even if
    // the layout outlives the binding.
    cancelView.setOnClickListener(null);
    cancelView = null;
    group1View.setOnClickListener(null);
    group1View = null;
    group2View.setOnClickListener(null);
    group2View = null;
    group3View.setOnClickListener(null);
    group3View = null;
    group4View.setOnClickListener(null);
    group4View = null;
    group5View.setOnClickListener(null);
    group5View = null;
  }
}
