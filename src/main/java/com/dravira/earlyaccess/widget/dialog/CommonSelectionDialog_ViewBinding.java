/*
 * Binds the title and item-container views of a CommonSelectionDialog from its inflated layout,
 * and clears them on unbind. A missing or mistyped view makes the constructor throw.
 */
package com.dravira.earlyaccess.widget.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class CommonSelectionDialog_ViewBinding implements Unbinder {
  private CommonSelectionDialog target;

  @UiThread
  public CommonSelectionDialog_ViewBinding(CommonSelectionDialog target, View source) {
    this.target = target;

    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.dialog_titleTextView, "field 'mTitleTextView'", TextView.class);
    target.mItemContainer = Utils.findRequiredViewAsType(source, R.id.dialog_itemContainer, "field 'mItemContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonSelectionDialog target = this.target;
    // A second unbind throws, because target is nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTextView = null;
    target.mItemContainer = null;
  }
}
