/*
 * Binds the one required VerticalTabLayout to MainCategoryFragment.mTabLayout in the constructor
 * and clears it in unbind, which throws if called a second time.
 */
package com.dravira.earlyaccess.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.view.verticaltablayout.VerticalTabLayout;

public class MainCategoryFragment_ViewBinding implements Unbinder {
  private MainCategoryFragment target;

  @UiThread
  public MainCategoryFragment_ViewBinding(MainCategoryFragment target, View source) {
    this.target = target;

    // Throws if R.id.tab_category is missing or is not a VerticalTabLayout.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_category, "field 'mTabLayout'", VerticalTabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainCategoryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
  }
}
