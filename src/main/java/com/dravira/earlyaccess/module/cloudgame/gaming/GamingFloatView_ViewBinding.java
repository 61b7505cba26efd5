/*
 * Wires GamingFloatView to its layout: looks up each required child of the source view, casts it
 * and stores it on the target, and attaches debouncing click listeners that forward to
 * target.onClick. unbind() reverses this by nulling the fields and detaching the four listeners,
 * and may be called only once.
 */
package com.dravira.earlyaccess.module.cloudgame.gaming;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class GamingFloatView_ViewBinding implements Unbinder {
  private GamingFloatView target;

  private View feedbackView;

  private View endView;

  private View btnView;

  private View containerView;

  @UiThread
  public GamingFloatView_ViewBinding(GamingFloatView target) {
    // Uses the view itself as the lookup root.
    this(target, target);
  }

  @UiThread
  public GamingFloatView_ViewBinding(final GamingFloatView target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing, so every listed id must exist in the layout.
    target.mVDivider = Utils.findRequiredView(source, R.id.v_divider, "field 'mVDivider'");
    view = Utils.findRequiredView(source, R.id.tv_feedback, "field 'mTvFeedback' and method 'onClick'");
    target.mTvFeedback = Utils.castView(view, R.id.tv_feedback, "field 'mTvFeedback'", TextView.class);
    feedbackView = view;
    // Each clickable view keeps its own reference so that unbind can detach the listener later.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_end, "field 'mTvEnd' and method 'onClick'");
    target.mTvEnd = Utils.castView(view, R.id.tv_end, "field 'mTvEnd'", TextView.class);
    endView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_btn, "field 'mIvBtn' and method 'onClick'");
    target.mIvBtn = Utils.castView(view, R.id.iv_btn, "field 'mIvBtn'", ImageView.class);
    btnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // mIvArrow and mVDivider get no listener, while cl_container gets a listener but no field.
    target.mIvArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'mIvArrow'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.cl_container, "method 'onClick'");
    containerView = view;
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
    GamingFloatView target = this.target;
    // target doubles as the bound flag: once it is nulled, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVDivider = null;
    target.mTvFeedback = null;
    target.mTvEnd = null;
    target.mIvBtn = null;
    target.mIvArrow = null;

    // Listeners are cleared so the views stop calling onClick on an unbound target.
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    endView.setOnClickListener(null);
    endView = null;
    btnView.setOnClickListener(null);
    btnView = null;
    containerView.setOnClickListener(null);
    containerView = null;
  }
}
