/*
 * Binds the combined fragment's indicator, pager and search button by view id, and undoes those
 * bindings on unbind. The search button's click listener debounces taps before delegating to the
 * fragment's onClick.
 */
package com.dravira.earlyaccess.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class BaseCombineFragment_ViewBinding implements Unbinder {
  private BaseCombineFragment target;

  /**
   * Held only so unbind can detach the click listener it installed.
   */
  private View searchView;

  @UiThread
  public BaseCombineFragment_ViewBinding(final BaseCombineFragment target, View source) {
    this.target = target;

    View view;
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.combine_indicator, "field 'mIndicator'", MagicIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.combine_viewpager, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.iv_search, "method 'onClick'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseCombineFragment target = this.target;
    // A second unbind fails fast because target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIndicator = null;
    target.mViewPager = null;

    // Removing the listener drops the reference from the view back to the fragment.
    searchView.setOnClickListener(null);
    searchView = null;
  }
}
