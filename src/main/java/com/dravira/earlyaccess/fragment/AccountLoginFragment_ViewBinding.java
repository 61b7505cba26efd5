/*
 * Binds AccountLoginFragment's username, password and agreement views, and attaches debouncing
 * click listeners to six views: login, forgot password, appeal and three social login views. Every
 * listener forwards to the fragment's onClick, whose switch decides what each id does. unbind
 * nulls the fields, removes the listeners and drops every reference, and fails if called a second
 * time.
 */
package com.dravira.earlyaccess.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class AccountLoginFragment_ViewBinding implements Unbinder {
	/**
	 * Null after unbind; the unbind guard uses that to reject a second call.
	 */
	private AccountLoginFragment target;

	private View loginButton;
	private View forgetPwdButton;
	private View accountPleadButton;
	private View sinaLoginView;
	private View qqLoginView;
	private View wechatLoginView;

	@UiThread
	public AccountLoginFragment_ViewBinding(final AccountLoginFragment target, View source) {
		this.target = target;

		// A missing view or a wrong type throws at bind time, with the quoted field name in the
		// message, instead of failing later on first use.
		target.mUsernameTextView = Utils.findRequiredViewAsType(source, R.id.account_login_usernameTextView, "field 'mUsernameTextView'", EditText.class);
		target.mPasswordTextView = Utils.findRequiredViewAsType(source, R.id.account_login_txtPassword, "field 'mPasswordTextView'", EditText.class);
		target.mTvAgreement = Utils.findRequiredViewAsType(source, R.id.tv_agreement, "field 'mTvAgreement'", TextView.class);

		loginButton = Utils.findRequiredView(source, R.id.account_login_btnLogin, "method 'onClick'");
		// The debouncing wrapper ignores repeat taps until the main thread resets it, so one fast
		// double tap triggers a single login attempt.
		loginButton.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});

		forgetPwdButton = Utils.findRequiredView(source, R.id.login_btnForgetPwd, "method 'onClick'");
		forgetPwdButton.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});

		accountPleadButton = Utils.findRequiredView(source, R.id.login_btnAccountPlead, "method 'onClick'");
		accountPleadButton.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});

		// The three social login views are forwarded to the same onClick as the buttons; the
		// fragment's switch decides whether anything happens for their ids.
		sinaLoginView = Utils.findRequiredView(source, R.id.account_login_sina, "method 'onClick'");
		sinaLoginView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});

		qqLoginView = Utils.findRequiredView(source, R.id.account_login_qq, "method 'onClick'");
		qqLoginView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});

		wechatLoginView = Utils.findRequiredView(source, R.id.account_login_wechat, "method 'onClick'");
		wechatLoginView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		AccountLoginFragment target = this.target;
		// Clearing twice is an error here, not a silent no-op.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mUsernameTextView = null;
		target.mPasswordTextView = null;
		target.mTvAgreement = null;

		// Each listener is removed before its view reference is dropped, so the views no longer
		// hold the fragment through the anonymous listeners.
		loginButton.setOnClickListener(null);
		loginButton = null;
		forgetPwdButton.setOnClickListener(null);
		forgetPwdButton = null;
		accountPleadButton.setOnClickListener(null);
		accountPleadButton = null;
		sinaLoginView.setOnClickListener(null);
		sinaLoginView = null;
		qqLoginView.setOnClickListener(null);
		qqLoginView = null;
		wechatLoginView.setOnClickListener(null);
		wechatLoginView = null;
	}
}
