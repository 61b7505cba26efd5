/*
 * Binds SetGroupAliasActivity's views on top of the BaseToolBarActivity bindings. The name field
 * gets a TextWatcher that forwards only onTextChanged to the activity. The sample text view is
 * stored, and the save view calls onClick through a debouncing listener. unbind nulls the fields
 * and removes the watcher and the click listener it added.
 */
package com.dravira.earlyaccess.chat.kit.group;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.BaseToolBarActivity_ViewBinding;

public class SetGroupAliasActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private SetGroupAliasActivity target;

  private View nameEditTextView;

  private TextWatcher nameEditTextTextWatcher;

  private View saveView;

  @UiThread
  public SetGroupAliasActivity_ViewBinding(SetGroupAliasActivity target) {
    // Uses the window's decor view as the lookup root, so the view search covers the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetGroupAliasActivity_ViewBinding(final SetGroupAliasActivity target, View source) {
    // The base toolbar bindings are set up before this activity's own views.
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.et_login_account_info, "field 'nameEditText' and method 'onTextChanged'");
    target.nameEditText = Utils.castView(view, R.id.et_login_account_info, "field 'nameEditText'", EditText.class);
    nameEditTextView = view;
    // The watcher is kept in a field because removeTextChangedListener needs the exact instance
    // that was added.
    nameEditTextTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Called on each change to the field's text, including programmatic setText calls.
        // beforeTextChanged and afterTextChanged do nothing.
        target.onTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(nameEditTextTextWatcher);
    target.sampleInfo = Utils.findRequiredViewAsType(source, R.id.edit_sample, "field 'sampleInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.save_info, "field 'saveInfo' and method 'onClick'");
    target.saveInfo = Utils.castView(view, R.id.save_info, "field 'saveInfo'", TextView.class);
    saveView = view;
    // The debouncing listener drops a click that closely follows another, so a quick double tap
    // does not start two saves.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SetGroupAliasActivity target = this.target;
    // A null target means unbind already ran; this throws instead of touching views that were
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameEditText = null;
    target.sampleInfo = null;
    target.saveInfo = null;

    ((TextView) nameEditTextView).removeTextChangedListener(nameEditTextTextWatcher);
    nameEditTextTextWatcher = null;
    nameEditTextView = null;
    saveView.setOnClickListener(null);
    saveView = null;

    // The superclass unbinds last, after this class has removed its own listeners.
    super.unbind();
  }
}
