/*
 * Attaches GroupTitleFragment's seven TextView fields to the *_text views. It also hooks a click
 * listener onto each of the seven row views, lv1 to lv6 and mvp, which forwards to the fragment's
 * onClick. The text fields and the click targets use different ids, so onClick receives the row
 * view and switches on the row's id. unbind releases both sets of bindings and can run only once.
 */
package com.dravira.earlyaccess.chat.kit.group.manage;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class GroupTitleFragment_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, and a null value marks the bindings as already released.
   */
  private GroupTitleFragment target;

  /**
   * The row views are kept only so that unbind can remove their click listeners.
   */
  private View lv1View;
  private View lv2View;
  private View lv3View;
  private View lv4View;
  private View lv5View;
  private View lv6View;
  private View mvpView;

  @UiThread
  public GroupTitleFragment_ViewBinding(final GroupTitleFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field, if a *_text view is missing or is not a
    // TextView.
    target.lv1 = Utils.findRequiredViewAsType(source, R.id.lv1_text, "field 'lv1'", TextView.class);
    target.lv2 = Utils.findRequiredViewAsType(source, R.id.lv2_text, "field 'lv2'", TextView.class);
    target.lv3 = Utils.findRequiredViewAsType(source, R.id.lv3_text, "field 'lv3'", TextView.class);
    target.lv4 = Utils.findRequiredViewAsType(source, R.id.lv4_text, "field 'lv4'", TextView.class);
    target.lv5 = Utils.findRequiredViewAsType(source, R.id.lv5_text, "field 'lv5'", TextView.class);
    target.lv6 = Utils.findRequiredViewAsType(source, R.id.lv6_text, "field 'lv6'", TextView.class);
    target.mvp = Utils.findRequiredViewAsType(source, R.id.mvp_text, "field 'mvp'", TextView.class);
    // The row views are only looked up for their click listeners and are not stored in any
    // fragment field.
    view = Utils.findRequiredView(source, R.id.lv1, "method 'onClick'");
    lv1View = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the first
    // one. This stops a fast double tap from starting SetGroupTitleActivity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lv2, "method 'onClick'");
    lv2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lv3, "method 'onClick'");
    lv3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lv4, "method 'onClick'");
    lv4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lv5, "method 'onClick'");
    lv5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lv6, "method 'onClick'");
    lv6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mvp, "method 'onClick'");
    mvpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupTitleFragment target = this.target;
    // A second unbind throws here instead of clearing the bindings again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's text fields are nulled first. Then the listeners are detached, so no later
    // click calls onClick on the released fragment.
    target.lv1 = null;
    target.lv2 = null;
    target.lv3 = null;
    target.lv4 = null;
    target.lv5 = null;
    target.lv6 = null;
    target.mvp = null;

    lv1View.setOnClickListener(null);
    lv1View = null;
    lv2View.setOnClickListener(null);
    lv2View = null;
    lv3View.setOnClickListener(null);
    lv3View = null;
    lv4View.setOnClickListener(null);
    lv4View = null;
    lv5View.setOnClickListener(null);
    lv5View = null;
    lv6View.setOnClickListener(null);
    lv6View = null;
    mvpView.setOnClickListener(null);
    mvpView = null;
  }
}
