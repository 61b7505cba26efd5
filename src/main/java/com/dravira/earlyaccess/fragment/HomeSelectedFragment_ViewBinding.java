/*
 * Finds the list and swipe-refresh views by id in the fragment's root view and assigns them to its
 * fields; each lookup fails if its view is missing or has a different type. unbind releases the
 * target and nulls both fields, and a second call throws.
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

public class HomeSelectedFragment_ViewBinding implements Unbinder {
  private HomeSelectedFragment target;

  @UiThread
  public HomeSelectedFragment_ViewBinding(HomeSelectedFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_selected, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeSelectedFragment target = this.target;
    // The target is cleared on the first call, so a repeated unbind cannot null fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
  }
}
