/*
 * Looks up the fragment's RecyclerView by id in the root view and stores it in its field; unbind
 * clears that field and the link to the fragment.
 */
package com.dravira.earlyaccess.module.download.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class BaseDownloadFragment_ViewBinding implements Unbinder {
  private BaseDownloadFragment target;

  @UiThread
  public BaseDownloadFragment_ViewBinding(BaseDownloadFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseDownloadFragment target = this.target;
    // A second unbind throws, since the first cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
