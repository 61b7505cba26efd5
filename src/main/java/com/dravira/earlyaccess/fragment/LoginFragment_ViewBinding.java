/*
 * Connects LoginFragment to its layout. The constructor finds each required view by id, stores the
 * typed ones in the fragment's fields, and routes clicks on seven views to LoginFragment.onClick.
 * The clickable views are also kept in this object's own fields so that unbind can remove their
 * listeners. unbind clears the fragment's view fields and every listener, and throws if called a
 * second time.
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

public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  /**
   * Five of these views have no matching field on the fragment, so these references are the only
   * way unbind can reach their listeners.
   */
  private View viewGetVerifyCode;

  private View viewLogin;

  private View viewPwdLogin;

  private View viewAccountPlead;

  private View viewSinaLogin;

  private View viewQqLogin;

  private View viewWechatLogin;

  @UiThread
  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the quoted field, if the id is missing from the layout
    // or the view is not a TextView.
    target.mPhoneNumTxt = Utils.findRequiredViewAsType(source, R.id.quick_login_txtPhoneNum, "field 'mPhoneNumTxt'", TextView.class);
    target.mVerifyCodeTxt = Utils.findRequiredViewAsType(source, R.id.quick_login_txtVerifyCode, "field 'mVerifyCodeTxt'", TextView.class);
    // This view is both a field and a click source, so it is looked up once, cast for the field,
    // then given a listener.
    view = Utils.findRequiredView(source, R.id.quick_login_btnGetVerifyCode, "field 'mGetVerifyCodeBtn' and method 'onClick'");
    target.mGetVerifyCodeBtn = Utils.castView(view, R.id.quick_login_btnGetVerifyCode, "field 'mGetVerifyCodeBtn'", TextView.class);
    viewGetVerifyCode = view;
    // DebouncingOnClickListener drops a click that comes before its re-enable, posted to the main
    // thread, has run, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.quick_login_btnLogin, "field 'mLoginBtn' and method 'onClick'");
    target.mLoginBtn = Utils.castView(view, R.id.quick_login_btnLogin, "field 'mLoginBtn'", TextView.class);
    viewLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvAgreement = Utils.findRequiredViewAsType(source, R.id.tv_agreement, "field 'mTvAgreement'", TextView.class);
    // These views are only click sources with no fragment field, so they are not cast.
    view = Utils.findRequiredView(source, R.id.login_btnPwdLogin, "method 'onClick'");
    viewPwdLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_btnAccountPlead, "method 'onClick'");
    viewAccountPlead = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_login_sina, "method 'onClick'");
    viewSinaLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_login_qq, "method 'onClick'");
    viewQqLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_login_wechat, "method 'onClick'");
    viewWechatLogin = view;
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
    LoginFragment target = this.target;
    // A second call fails here instead of clearing references again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these releases the fragment's references to the old layout's views.
    target.mPhoneNumTxt = null;
    target.mVerifyCodeTxt = null;
    target.mGetVerifyCodeBtn = null;
    target.mLoginBtn = null;
    target.mTvAgreement = null;

    // Each listener is removed before its view reference is dropped, so the views stop holding
    // listeners that point back at the fragment.
    viewGetVerifyCode.setOnClickListener(null);
    viewGetVerifyCode = null;
    viewLogin.setOnClickListener(null);
    viewLogin = null;
    viewPwdLogin.setOnClickListener(null);
    viewPwdLogin = null;
    viewAccountPlead.setOnClickListener(null);
    viewAccountPlead = null;
    viewSinaLogin.setOnClickListener(null);
    viewSinaLogin = null;
    viewQqLogin.setOnClickListener(null);
    viewQqLogin = null;
    viewWechatLogin.setOnClickListener(null);
    viewWechatLogin = null;
  }
}
