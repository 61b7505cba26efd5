/*
 * Butter Knife binding: the constructor finds the RecyclerView in the inflated layout and stores
 * it in the fragment's field, and unbind clears it.
 */
package com.dravira.earlyaccess.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class BetaTaskFragment_ViewBinding implements Unbinder {
  private BetaTaskFragment fragment;

  @UiThread
  public BetaTaskFragment_ViewBinding(BetaTaskFragment fragment, View source) {
    this.fragment = fragment;
    fragment.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BetaTaskFragment target = fragment;
    // The fragment reference is set to null on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    fragment = null;

    target.mRecyclerView = null;
  }
}
