/*
 * Butter Knife binding for the password form. The constructor stores the old-password row and the
 * three password fields in the fragment. It sends submit taps, through a debouncing listener, to
 * the fragment's onClick. unbind clears those fields and removes the listener. It may be called
 * only once.
 */
package com.dravira.earlyaccess.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class ChangePasswordFragment_ViewBinding implements Unbinder {
  private ChangePasswordFragment fragment;

  private View submitButtonView;

  @UiThread
  public ChangePasswordFragment_ViewBinding(final ChangePasswordFragment fragment, View source) {
    this.fragment = fragment;
    fragment.mOldPwdLayout = Utils.findRequiredViewAsType(source, R.id.chg_pwd_oldPwdLayout, "field 'mOldPwdLayout'", LinearLayout.class);
    fragment.mOldPwdTextView = Utils.findRequiredViewAsType(source, R.id.chg_pwd_oldPwdTextView, "field 'mOldPwdTextView'", TextView.class);
    fragment.mNewPwdTextView = Utils.findRequiredViewAsType(source, R.id.chg_pwd_newPwdTextView, "field 'mNewPwdTextView'", TextView.class);
    fragment.mConfirmPwdTextView = Utils.findRequiredViewAsType(source, R.id.chg_pwd_confirmPwdTextView, "field 'mConfirmPwdTextView'", TextView.class);
    View view;
    // The submit button only needs a click listener, so the fragment has no field for it.
    view = Utils.findRequiredView(source, R.id.chg_pwd_submitButton, "method 'onClick'");
    submitButtonView = view;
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
    ChangePasswordFragment target = fragment;
    // The fragment reference is set to null on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    fragment = null;

    target.mOldPwdLayout = null;
    target.mOldPwdTextView = null;
    target.mNewPwdTextView = null;
    target.mConfirmPwdTextView = null;

    // Removing the listener stops taps from reaching the fragment after it has been unbound.
    submitButtonView.setOnClickListener(null);
    submitButtonView = null;
  }
}
