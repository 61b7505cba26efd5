/*
 * Butter Knife view binding for AddAnnouncementFragment: the constructor finds the editor and hint
 * views in the inflated layout and assigns them to the fragment's fields, and unbind clears them
 * again.
 */
package com.dravira.earlyaccess.chat.kit.group.announcement;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class AddAnnouncementFragment_ViewBinding implements Unbinder {
  private AddAnnouncementFragment target;

  @UiThread
  public AddAnnouncementFragment_ViewBinding(AddAnnouncementFragment target, View source) {
    this.target = target;

    target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
    target.editHint = Utils.findRequiredViewAsType(source, R.id.editHint, "field 'editHint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddAnnouncementFragment target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editText = null;
    target.editHint = null;
  }
}
