/*
 * Connects a GroupMessageDialog to its inflated layout. It fills the cancel button and three icon
 * fields, and routes clicks on the cancel button and the three option rows to closeDialog, group1,
 * group2 and group3. The views that hold listeners are kept in fields so unbind can detach them.
 * Every lookup is required, so a layout lacking any of these ids makes the constructor throw.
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

public class GroupMessageDialog_ViewBinding implements Unbinder {
  private GroupMessageDialog target;

  private View cancelView;

  private View group1View;

  private View group2View;

  private View group3View;

  @UiThread
  public GroupMessageDialog_ViewBinding(GroupMessageDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.dialog_cancelButton, "field 'dialog_cancelButton' and method 'closeDialog'");
    // The cancel view is looked up once and serves both as the TextView field and as the click
    // source.
    target.dialog_cancelButton = Utils.castView(view, R.id.dialog_cancelButton, "field 'dialog_cancelButton'", TextView.class);
    cancelView = view;
    // The debouncing listener drops further clicks until it re-enables on the main thread, so a
    // fast double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeDialog();
      }
    });
    target.group1_icon = Utils.findRequiredViewAsType(source, R.id.group1_icon, "field 'group1_icon'", ImageView.class);
    target.group2_icon = Utils.findRequiredViewAsType(source, R.id.group2_icon, "field 'group2_icon'", ImageView.class);
    target.group3_icon = Utils.findRequiredViewAsType(source, R.id.group3_icon, "field 'group3_icon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.group1, "method 'group1'");
    group1View = view;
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
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupMessageDialog target = this.target;
    // Unbinding twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dialog_cancelButton = null;
    target.group1_icon = null;
    target.group2_icon = null;
    target.group3_icon = null;

    // Detaching the listeners stops these views from calling into the dialog after unbind.
    cancelView.setOnClickListener(null);
    cancelView = null;
    group1View.setOnClickListener(null);
    group1View = null;
    group2View.setOnClickListener(null);
    group2View = null;
    group3View.setOnClickListener(null);
    group3View = null;
  }
}
