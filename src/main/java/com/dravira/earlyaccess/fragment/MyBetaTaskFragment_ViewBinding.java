/*
 * Connects a MyBetaTaskFragment to its list view. It looks up the required R.id.recyclerView in
 * the given root and assigns it to mRecyclerView. unbind then clears that field and drops the held
 * fragment.
 */
package com.dravira.earlyaccess.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class MyBetaTaskFragment_ViewBinding implements Unbinder {
  private MyBetaTaskFragment target;

  @UiThread
  public MyBetaTaskFragment_ViewBinding(MyBetaTaskFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyBetaTaskFragment target = this.target;
    // A second unbind finds target already null and throws rather than acting twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
