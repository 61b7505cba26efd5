/*
 * ButterKnife binding for ContactFragment: finds the indicator, the pager and the selection views
 * in the inflated layout, sends clicks on sureTv to onConversationConfirm, and unbind clears all
 * of it. The indicator, pager and sureTv are required and throw if missing, while selectCountTv
 * and selectLayout can come back null.
 */
package com.dravira.earlyaccess.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.widget.NoScrollViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class ContactFragment_ViewBinding implements Unbinder {
  private ContactFragment target;

  private View viewSureTv;

  @UiThread
  public ContactFragment_ViewBinding(final ContactFragment target, View source) {
    this.target = target;

    View view;
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.down_indicator, "field 'magicIndicator'", MagicIndicator.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.down_viewpager, "field 'viewPager'", NoScrollViewPager.class);
    target.selectCountTv = Utils.findOptionalViewAsType(source, R.id.selectCountTv, "field 'selectCountTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sureTv, "method 'onConversationConfirm'");
    // The same view serves as the click source and, cast to TextView, as the sureTv field.
    target.sureTv = Utils.castView(view, R.id.sureTv, "field 'sureTv'", TextView.class);
    viewSureTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConversationConfirm();
      }
    });
    // A plain findViewById, so selectLayout is null when the layout lacks that id.
    target.selectLayout = source.findViewById(R.id.selectLayout);
  }

  /**
   * Throws on a second call because the first call clears target; removing the listener means
   * sureTv no longer refers to the fragment.
   */
  @Override
  @CallSuper
  public void unbind() {
    ContactFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.magicIndicator = null;
    target.viewPager = null;
    target.selectCountTv = null;
    target.sureTv = null;
    target.selectLayout = null;

    viewSureTv.setOnClickListener(null);
    viewSureTv = null;
  }
}
