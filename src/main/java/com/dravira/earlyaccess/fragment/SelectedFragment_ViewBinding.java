/*
 * Attaches the RecyclerView and SwipeRefreshLayout from the inflated layout to SelectedFragment's
 * fields, and detaches them again on unbind.
 */
package com.dravira.earlyaccess.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class SelectedFragment_ViewBinding implements Unbinder {
  private SelectedFragment target;

  @UiThread
  public SelectedFragment_ViewBinding(SelectedFragment target, View source) {
    this.target = target;

    // If a view is missing or has the wrong type, findRequiredViewAsType fails with an exception
    // naming the field.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_selected, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectedFragment target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
  }
}
