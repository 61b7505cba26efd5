/*
 * Binds MyGameFragment's switch and RecyclerView fields to views under the given root. Clicks on
 * the info icon go to the fragment's onClick through a debouncing listener. unbind undoes all of
 * this and may run only once.
 */
package com.dravira.earlyaccess.fragment;

import android.view.View;
import android.widget.Switch;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class MyGameFragment_ViewBinding implements Unbinder {
  private MyGameFragment target;

  private View infoView;

  @UiThread
  public MyGameFragment_ViewBinding(final MyGameFragment target, View source) {
    this.target = target;

    View view;
    target.mSwitchBtn = Utils.findRequiredViewAsType(source, R.id.switch_btn, "field 'mSwitchBtn'", Switch.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    // The info view is kept in a field so unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.iv_info, "method 'onClick'");
    this.infoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyGameFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields are cleared, so any later call fails at the check above.
    this.target = null;

    target.mSwitchBtn = null;
    target.mRecyclerView = null;

    infoView.setOnClickListener(null);
    infoView = null;
  }
}
