/*
 * Connects a DownloadManagerFragment to its layout. The constructor finds the tab indicator,
 * pager, edit bar, select-all box and delete button by id and stores them in the fragment's
 * fields. It routes delete clicks to the fragment's onClick through a debouncing listener. unbind
 * clears every field, removes that click listener and drops the target, and may run only once.
 */
package com.dravira.earlyaccess.module.download.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.widget.NoScrollViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class DownloadManagerFragment_ViewBinding implements Unbinder {
  private DownloadManagerFragment target;

  /**
   * Kept so unbind can detach the click listener after the fragment's tvSure field has been
   * cleared.
   */
  private View tvSureView;

  @UiThread
  public DownloadManagerFragment_ViewBinding(final DownloadManagerFragment target, View source) {
    this.target = target;

    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.down_indicator, "field 'magicIndicator'", MagicIndicator.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.down_viewpager, "field 'viewPager'", NoScrollViewPager.class);
    target.editLayout = Utils.findRequiredView(source, R.id.editLayout, "field 'editLayout'");
    target.checkboxAll = Utils.findRequiredViewAsType(source, R.id.checkboxAll, "field 'checkboxAll'", CheckBox.class);
    View view;
    // Found as a plain View first, so the same instance is both the cast tvSure field and the view
    // whose click listener is set and later removed.
    view = Utils.findRequiredView(source, R.id.tv_sure, "field 'tvSure' and method 'onClick'");
    target.tvSure = Utils.castView(view, R.id.tv_sure, "field 'tvSure'", TextView.class);
    tvSureView = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a rapid double
    // tap calls onClick once.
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
    DownloadManagerFragment target = this.target;
    // A second unbind throws instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.magicIndicator = null;
    target.viewPager = null;
    target.editLayout = null;
    target.checkboxAll = null;
    target.tvSure = null;

    // Removing the listener releases the anonymous listener that holds the fragment.
    tvSureView.setOnClickListener(null);
    tvSureView = null;
  }
}
