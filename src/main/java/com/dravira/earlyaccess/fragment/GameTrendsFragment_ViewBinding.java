/*
 * Binds GameTrendsFragment's list view from the layout and clears it again on unbind.
 */
package com.dravira.earlyaccess.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class GameTrendsFragment_ViewBinding implements Unbinder {
  private GameTrendsFragment target;

  @UiThread
  public GameTrendsFragment_ViewBinding(GameTrendsFragment target, View source) {
    this.target = target;

    // Throws if recyclerView is missing from source or is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameTrendsFragment target = this.target;
    // A second unbind throws instead of clearing the field again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
