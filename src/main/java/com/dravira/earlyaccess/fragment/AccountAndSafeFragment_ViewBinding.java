/*
 * Binds AccountAndSafeFragment's two text fields and three of its clickable rows to views found by
 * id in the inflated layout. Each row gets a debouncing listener that forwards to the fragment's
 * onClick. unbind reverses all of this and can run only once per binding. The ID row is not wired
 * here.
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

public class AccountAndSafeFragment_ViewBinding implements Unbinder {
	/**
	 * Holds the fragment until unbind; null afterwards marks the binding as already cleared.
	 */
	private AccountAndSafeFragment target;

	private View mobileLayout;
	private View passwordLayout;
	private View accountPleadLayout;

	@UiThread
	public AccountAndSafeFragment_ViewBinding(final AccountAndSafeFragment target, View source) {
		this.target = target;

		// findRequiredViewAsType throws when the id is absent or the view is of another type, and
		// the quoted field name goes into the message.
		target.mWdjIdTextView = Utils.findRequiredViewAsType(source, R.id.account_safe_wdjIdTextView, "field 'mWdjIdTextView'", TextView.class);
		target.mMobileTextView = Utils.findRequiredViewAsType(source, R.id.account_safe_mobileTextView, "field 'mMobileTextView'", TextView.class);

		mobileLayout = Utils.findRequiredView(source, R.id.account_safe_mobileLayout, "method 'onClick'");
		// DebouncingOnClickListener drops further clicks until its reset runs on the main thread,
		// so a quick double tap opens one screen, not two.
		mobileLayout.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});

		passwordLayout = Utils.findRequiredView(source, R.id.account_safe_passwordLayout, "method 'onClick'");
		passwordLayout.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});

		accountPleadLayout = Utils.findRequiredView(source, R.id.account_safe_accountPleadLayout, "method 'onClick'");
		accountPleadLayout.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		AccountAndSafeFragment target = this.target;
		// A second unbind call fails loudly instead of clearing fields again.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mWdjIdTextView = null;
		target.mMobileTextView = null;

		// Listeners are cleared before the references are dropped; otherwise the anonymous
		// listeners would keep the fragment reachable from the views.
		mobileLayout.setOnClickListener(null);
		mobileLayout = null;
		passwordLayout.setOnClickListener(null);
		passwordLayout = null;
		accountPleadLayout.setOnClickListener(null);
		accountPleadLayout = null;
	}
}
