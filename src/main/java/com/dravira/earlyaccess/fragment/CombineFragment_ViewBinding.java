/*
 * Copies the indicator and pager views from the fragment's root view into its bound fields. The
 * lookups fail when an id is absent or its view has another type, and unbind clears both fields
 * once.
 */
package com.dravira.earlyaccess.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class CombineFragment_ViewBinding implements Unbinder {
  private CombineFragment target;

  @UiThread
  public CombineFragment_ViewBinding(CombineFragment target, View source) {
    this.target = target;

    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.combine_indicator, "field 'magicIndicator'", MagicIndicator.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.combine_viewpager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CombineFragment target = this.target;
    // A second unbind call throws because the target was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.magicIndicator = null;
    target.viewPager = null;
  }
}
