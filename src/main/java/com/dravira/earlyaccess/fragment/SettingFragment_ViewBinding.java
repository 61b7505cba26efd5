/*
 * Looks up SettingFragment's views in the inflated layout and assigns three of them to its fields.
 * It also routes taps on five views to the fragment's onClick through debouncing listeners. Each
 * clickable view is kept in a field here so unbind can remove its listener. Unbinding clears the
 * fragment's fields, detaches every listener and drops the stored target, so it can run only once.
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

public class SettingFragment_ViewBinding implements Unbinder {
  private SettingFragment target;

  private View updateLlView;

  private View logoutButtonView;

  private View msgButtonView;

  private View accountButtonView;

  private View aboutUsView;

  @UiThread
  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click listener; castView then checks the type
    // against LinearLayout.
    view = Utils.findRequiredView(source, R.id.update_ll, "field 'update_ll_view' and method 'onClick'");
    target.update_ll_view = Utils.castView(view, R.id.update_ll, "field 'update_ll_view'", LinearLayout.class);
    updateLlView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap calls onClick only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.update_version_view = Utils.findRequiredViewAsType(source, R.id.update_version, "field 'update_version_view'", TextView.class);
    view = Utils.findRequiredView(source, R.id.setting_logoutButton, "field 'mLogoutButton' and method 'onClick'");
    target.mLogoutButton = Utils.castView(view, R.id.setting_logoutButton, "field 'mLogoutButton'", TextView.class);
    logoutButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The message, account and about views get click listeners only; the fragment has no fields
    // for them.
    view = Utils.findRequiredView(source, R.id.msg_bt, "method 'onClick'");
    msgButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_bt, "method 'onClick'");
    accountButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_about_us, "method 'onClick'");
    aboutUsView = view;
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
    SettingFragment target = this.target;
    // A second call throws, because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.update_ll_view = null;
    target.update_version_view = null;
    target.mLogoutButton = null;

    // Removing the listeners stops the views from holding anonymous classes that reference the
    // fragment after unbinding.
    updateLlView.setOnClickListener(null);
    updateLlView = null;
    logoutButtonView.setOnClickListener(null);
    logoutButtonView = null;
    msgButtonView.setOnClickListener(null);
    msgButtonView = null;
    accountButtonView.setOnClickListener(null);
    accountButtonView = null;
    aboutUsView.setOnClickListener(null);
    aboutUsView = null;
  }
}
