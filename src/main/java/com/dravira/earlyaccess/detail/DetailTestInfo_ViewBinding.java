/*
 * Binds DetailTestInfo's RecyclerView field to R.id.recyclerView and sets it to null on unbind.
 */
package com.dravira.earlyaccess.detail;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class DetailTestInfo_ViewBinding implements Unbinder {
  private DetailTestInfo target;

  @UiThread
  public DetailTestInfo_ViewBinding(DetailTestInfo target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailTestInfo target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
