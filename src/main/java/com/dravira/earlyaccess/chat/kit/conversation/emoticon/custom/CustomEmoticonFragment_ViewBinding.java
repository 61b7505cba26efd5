/*
 * Binds the custom emoticon fragment's grid and edit tool layout from its root view into the
 * fragment's fields, and clears them again on unbind.
 */
package com.dravira.earlyaccess.chat.kit.conversation.emoticon.custom;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class CustomEmoticonFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which makes a second unbind throw instead of clearing twice.
   */
  private CustomEmoticonFragment target;

  @UiThread
  public CustomEmoticonFragment_ViewBinding(CustomEmoticonFragment target, View source) {
    this.target = target;

    // Both lookups are required, so a missing view or one of another type fails while binding.
    target.mCustomList = Utils.findRequiredViewAsType(source, R.id.customList, "field 'mCustomList'", RecyclerView.class);
    target.mToolLayout = Utils.findRequiredViewAsType(source, R.id.editEmotionLayout, "field 'mToolLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomEmoticonFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCustomList = null;
    target.mToolLayout = null;
  }
}
