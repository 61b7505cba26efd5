/*
 * ButterKnife binding for AddFriendFragment. It looks up the required editText and editHint views
 * in the source view and assigns them, and unbind nulls both fields.
 */
package com.dravira.earlyaccess.chat.kit.friend;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class AddFriendFragment_ViewBinding implements Unbinder {
  private AddFriendFragment target;

  @UiThread
  public AddFriendFragment_ViewBinding(AddFriendFragment target, View source) {
    this.target = target;

    target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
    target.editHint = Utils.findRequiredViewAsType(source, R.id.editHint, "field 'editHint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddFriendFragment target = this.target;
    // Unbinding twice throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editText = null;
    target.editHint = null;
  }
}
