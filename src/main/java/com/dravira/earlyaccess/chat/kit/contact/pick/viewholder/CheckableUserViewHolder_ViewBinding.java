/*
 * Extends the base user row binding with a lookup of the checkbox, and clears it again on unbind
 * before the base class clears its own fields.
 */
package com.dravira.earlyaccess.chat.kit.contact.pick.viewholder;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.kit.contact.viewholder.UserViewHolder_ViewBinding;

public class CheckableUserViewHolder_ViewBinding extends UserViewHolder_ViewBinding {
  private CheckableUserViewHolder target;

  @UiThread
  public CheckableUserViewHolder_ViewBinding(CheckableUserViewHolder target, View source) {
    // The parent binds the inherited user row views first.
    super(target, source);

    this.target = target;

    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
  }

  @Override
  public void unbind() {
    CheckableUserViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkBox = null;

    // The parent then clears its own fields and runs its own already-cleared check.
    super.unbind();
  }
}
