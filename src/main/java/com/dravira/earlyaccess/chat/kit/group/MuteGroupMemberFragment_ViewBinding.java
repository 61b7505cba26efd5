/*
 * Binds MuteGroupMemberFragment's views on top of the PickUserFragment bindings. It fills
 * editLayout, tvSure, selectCount and checkboxAll, and sends tvSure clicks to onClick and checkbox
 * changes to onCheckedChanged. unbind clears those fields and detaches both listeners before the
 * superclass releases its own bindings.
 */
package com.dravira.earlyaccess.chat.kit.group;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.kit.contact.pick.PickUserFragment_ViewBinding;

public class MuteGroupMemberFragment_ViewBinding extends PickUserFragment_ViewBinding {
  private MuteGroupMemberFragment target;

  private View tvSureView;

  private View checkboxAllView;

  @UiThread
  public MuteGroupMemberFragment_ViewBinding(MuteGroupMemberFragment target, View source) {
    // The superclass binds the base fragment's views first, before this class adds the
    // mute-specific ones.
    super(target, source);

    this.target = target;

    View view;
    target.editLayout = Utils.findRequiredView(source, R.id.editLayout, "field 'editLayout'");
    view = Utils.findRequiredView(source, R.id.tv_sure, "field 'tvSure' and method 'onClick'");
    target.tvSure = Utils.castView(view, R.id.tv_sure, "field 'tvSure'", TextView.class);
    // The view is kept separately from target.tvSure, so unbind can still detach the listener
    // after the field is nulled.
    tvSureView = view;
    // DebouncingOnClickListener drops a click that closely follows another, so a double tap does
    // not open two duration dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.selectCount = Utils.findRequiredViewAsType(source, R.id.tv_select_count, "field 'selectCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.checkboxAll, "field 'checkboxAll' and method 'onCheckedChanged'");
    target.checkboxAll = Utils.castView(view, R.id.checkboxAll, "field 'checkboxAll'", CheckBox.class);
    // Like tvSureView, this reference lets unbind clear the checked-change listener after the
    // field is nulled.
    checkboxAllView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckedChanged(buttonView, isChecked);
      }
    });
  }

  @Override
  public void unbind() {
    MuteGroupMemberFragment target = this.target;
    // Guards against a second unbind, which would otherwise find the view references already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editLayout = null;
    target.tvSure = null;
    target.selectCount = null;
    target.checkboxAll = null;

    tvSureView.setOnClickListener(null);
    tvSureView = null;
    ((CompoundButton) checkboxAllView).setOnCheckedChangeListener(null);
    checkboxAllView = null;

    // The superclass unbinds last, after this class has released everything it added.
    super.unbind();
  }
}
