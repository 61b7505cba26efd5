/*
 * Binds PkgEmoticonFragment's customList and errorView fields to required views of the inflated
 * layout, so a layout missing either one fails when binding. unbind() nulls both fields and may
 * run only once; a second call throws IllegalStateException.
 */
package com.dravira.earlyaccess.chat.kit.conversation.emoticon.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.view.DefaultErrorView;

public class PkgEmoticonFragment_ViewBinding implements Unbinder {
  private PkgEmoticonFragment target;

  @UiThread
  public PkgEmoticonFragment_ViewBinding(PkgEmoticonFragment target, View source) {
    this.target = target;

    target.customList = Utils.findRequiredViewAsType(source, R.id.customList, "field 'customList'", RecyclerView.class);
    // errorView must be bound here before onLazyInitView sets its click listener.
    target.errorView = Utils.findRequiredViewAsType(source, R.id.errorView, "field 'errorView'", DefaultErrorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PkgEmoticonFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.customList = null;
    target.errorView = null;
  }
}
