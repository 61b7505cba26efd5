/*
 * Butter Knife binding for the bind-mobile screen. The constructor stores the phone field, code
 * field and send button in the fragment. It sends taps on both buttons to the fragment's onClick.
 * unbind clears those fields and removes both listeners.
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

public class BindMobileFragment_ViewBinding implements Unbinder {
  private BindMobileFragment fragment;

  private View bindButtonView;

  private View getVerifyCodeView;

  @UiThread
  public BindMobileFragment_ViewBinding(final BindMobileFragment fragment, View source) {
    this.fragment = fragment;
    fragment.mMobileTextView = Utils.findRequiredViewAsType(source, R.id.bind_mobile_txtPhoneNum, "field 'mMobileTextView'", TextView.class);
    fragment.mVerifyCodeTextView = Utils.findRequiredViewAsType(source, R.id.bind_mobile_txtVerifyCode, "field 'mVerifyCodeTextView'", TextView.class);
    View view;
    // A single lookup supplies both the button field and its click target; castView then checks
    // that the view is a TextView.
    view = Utils.findRequiredView(source, R.id.quick_login_btnGetVerifyCode, "field 'mGetVerifyCodeBtn' and method 'onClick'");
    fragment.mGetVerifyCodeBtn = Utils.castView(view, R.id.quick_login_btnGetVerifyCode, "field 'mGetVerifyCodeBtn'", TextView.class);
    getVerifyCodeView = view;
    // Taps pass through a debouncing listener before reaching onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onClick(v);
      }
    });
    // The bind button only needs a click listener, so it gets no field in the fragment.
    view = Utils.findRequiredView(source, R.id.bind_mobile_bindButton, "method 'onClick'");
    bindButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BindMobileFragment target = fragment;
    // The fragment reference is set to null on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    fragment = null;

    target.mMobileTextView = null;
    target.mVerifyCodeTextView = null;
    target.mGetVerifyCodeBtn = null;

    // Removing the listeners stops taps from calling into a fragment that has been unbound.
    getVerifyCodeView.setOnClickListener(null);
    getVerifyCodeView = null;
    bindButtonView.setOnClickListener(null);
    bindButtonView = null;
  }
}
