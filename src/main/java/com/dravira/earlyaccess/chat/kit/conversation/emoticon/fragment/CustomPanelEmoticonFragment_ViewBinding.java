/*
 * Binds CustomPanelEmoticonFragment's customList field to the required recycler view of the
 * inflated layout, and unbind() clears it. unbind() may run only once; a second call throws
 * IllegalStateException.
 */
package com.dravira.earlyaccess.chat.kit.conversation.emoticon.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class CustomPanelEmoticonFragment_ViewBinding implements Unbinder {
  private CustomPanelEmoticonFragment target;

  @UiThread
  public CustomPanelEmoticonFragment_ViewBinding(CustomPanelEmoticonFragment target, View source) {
    this.target = target;

    target.customList = Utils.findRequiredViewAsType(source, R.id.customList, "field 'customList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomPanelEmoticonFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.customList = null;
  }
}
