/*
 * Wires views from the inflated layout onto EditableGroupMemberFragment's fields and routes click,
 * checked-change and focus-change events back to its methods, on top of the views bound by
 * PickUserFragment_ViewBinding. The constructor looks up each required view and attaches a
 * listener that forwards to the fragment. unbind clears those fields and detaches every listener,
 * then hands over to the superclass. Each instance can be unbound only once.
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

public class EditableGroupMemberFragment_ViewBinding extends PickUserFragment_ViewBinding {
  private EditableGroupMemberFragment target;

  private View tvSureView;

  private View checkboxAllView;

  private View searchEditTextView;

  @UiThread
  public EditableGroupMemberFragment_ViewBinding(final EditableGroupMemberFragment target,
      View source) {
    // The superclass binds its own views first, so the parent fragment's fields are ready before
    // these are set.
    super(target, source);

    this.target = target;

    target.editLayout = Utils.findRequiredView(source, R.id.editLayout, "field 'editLayout'");
    // The view is kept in tvSureView so unbind can detach its listener; the debouncing listener
    // drops repeated taps that arrive in quick succession.
    View view = Utils.findRequiredView(source, R.id.tv_sure, "field 'tvSure' and method 'onClick'");
    target.tvSure = Utils.castView(view, R.id.tv_sure, "field 'tvSure'", TextView.class);
    tvSureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.selectCount = Utils.findRequiredViewAsType(source, R.id.tv_select_count, "field 'selectCount'", TextView.class);
    // The same local view variable is reused for each later lookup; each view is saved in its own
    // field before the variable is reassigned.
    view = Utils.findRequiredView(source, R.id.checkboxAll, "field 'checkboxAll' and method 'onCheckedChanged'");
    target.checkboxAll = Utils.castView(view, R.id.checkboxAll, "field 'checkboxAll'", CheckBox.class);
    checkboxAllView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onCheckedChanged(button, isChecked);
      }
    });
    // The search box gets only a focus listener and no fragment field, so this reference exists
    // just to detach that listener in unbind.
    view = Utils.findRequiredView(source, R.id.searchEditText, "method 'onSearchEditTextFocusChange'");
    searchEditTextView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View focused, boolean hasFocus) {
        target.onSearchEditTextFocusChange(focused, hasFocus);
      }
    });
  }

  @Override
  public void unbind() {
    EditableGroupMemberFragment target = this.target;
    // The first call nulls target, so a second call fails here instead of clearing views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editLayout = null;
    target.tvSure = null;
    target.selectCount = null;
    target.checkboxAll = null;

    // Listeners are removed before the references are dropped, so the views stop holding anonymous
    // listeners that capture the fragment.
    tvSureView.setOnClickListener(null);
    tvSureView = null;
    ((CompoundButton) checkboxAllView).setOnCheckedChangeListener(null);
    checkboxAllView = null;
    searchEditTextView.setOnFocusChangeListener(null);
    searchEditTextView = null;

    // The superclass clears its own bindings last, after this class's views are released.
    super.unbind();
  }
}
