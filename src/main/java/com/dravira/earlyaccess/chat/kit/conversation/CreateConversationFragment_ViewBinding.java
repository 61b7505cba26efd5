/*
 * Connects CreateConversationFragment's fields to views in the inflated layout and routes click,
 * checked-change and focus events to its methods. The parent binding does the same for the
 * inherited fields first. unbind undoes this: the fragment's fields first, then the listeners,
 * then the parent's bindings.
 */
package com.dravira.earlyaccess.chat.kit.conversation;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.kit.contact.pick.PickUserFragment_ViewBinding;

public class CreateConversationFragment_ViewBinding extends PickUserFragment_ViewBinding {
  private CreateConversationFragment target;

  /**
   * Kept so unbind can detach the listeners set on these views.
   */
  private View tvSureView;
  private View checkboxAllView;
  private View searchEditTextView;

  @UiThread
  public CreateConversationFragment_ViewBinding(final CreateConversationFragment target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredView throws when the layout lacks the id, so every view bound here must exist in
    // the layout.
    target.editLayout = Utils.findRequiredView(source, R.id.editLayout, "field 'editLayout'");
    View view;
    tvSureView = view = Utils.findRequiredView(source, R.id.tv_sure, "field 'tvSure' and method 'onClick'");
    target.tvSure = Utils.castView(view, R.id.tv_sure, "field 'tvSure'", TextView.class);
    // The debouncing listener drops rapid repeat clicks, so one tap on the create button does not
    // start two creations.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.selectCount = Utils.findRequiredViewAsType(source, R.id.tv_select_count, "field 'selectCount'", TextView.class);
    checkboxAllView = view = Utils.findRequiredView(source, R.id.checkboxAll, "field 'checkboxAll' and method 'onCheckedChanged'");
    target.checkboxAll = Utils.castView(view, R.id.checkboxAll, "field 'checkboxAll'", CheckBox.class);
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    searchEditTextView = view = Utils.findRequiredView(source, R.id.searchEditText, "field 'searchEditText' and method 'onSearchEditTextFocusChange'");
    target.searchEditText = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onSearchEditTextFocusChange(p0, p1);
      }
    });
  }

  @Override
  public void unbind() {
    CreateConversationFragment target = this.target;
    // A second unbind throws, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editLayout = null;
    target.tvSure = null;
    target.selectCount = null;
    target.checkboxAll = null;
    target.searchEditText = null;

    tvSureView.setOnClickListener(null);
    tvSureView = null;
    ((CompoundButton) checkboxAllView).setOnCheckedChangeListener(null);
    checkboxAllView = null;
    searchEditTextView.setOnFocusChangeListener(null);
    searchEditTextView = null;

    // The parent binding is released last, after this class has cleared its own fields and
    // listeners.
    super.unbind();
  }
}
