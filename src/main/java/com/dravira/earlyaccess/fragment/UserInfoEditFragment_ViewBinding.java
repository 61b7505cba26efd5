/*
 * Connects a UserInfoEditFragment to its layout. The constructor resolves eight required views by
 * id into the fragment's fields and routes debounced clicks on save_info to onClick. unbind, which
 * may run only once, nulls those fields and removes that listener.
 */
package com.dravira.earlyaccess.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.view.textview.WDJEditText;

public class UserInfoEditFragment_ViewBinding implements Unbinder {
  @UiThread
  public UserInfoEditFragment_ViewBinding(UserInfoEditFragment target, View source) {

    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // etInfo is cast to WDJEditText, so the view under this id must be that class or a subclass,
    // or construction throws.
    target.etInfo = Utils.findRequiredViewAsType(source, R.id.et_login_account_info, "field 'etInfo'", WDJEditText.class);
    target.sampleInfo = Utils.findRequiredViewAsType(source, R.id.edit_sample, "field 'sampleInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.save_info, "field 'saveInfo' and method 'onClick'");
    target.saveInfo = Utils.castView(view, R.id.save_info, "field 'saveInfo'", TextView.class);
    // save_info is the only view here with a listener, so it is the only one kept for unbind.
    saveInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });

    target.mSingleLineTxtLayout = Utils.findRequiredViewAsType(source, R.id.user_info_edit_singlelineTextLayout, "field 'mSingleLineTxtLayout'", LinearLayout.class);
    target.mMultiLineTxtLayout = Utils.findRequiredViewAsType(source, R.id.user_info_edit_multilineTextLayout, "field 'mMultiLineTxtLayout'", LinearLayout.class);
    target.mMultiTextView = Utils.findRequiredViewAsType(source, R.id.user_info_edit_multiTextView, "field 'mMultiTextView'", TextView.class);
    target.mMultiTextNumHintTxt = Utils.findRequiredViewAsType(source, R.id.user_info_edit_multiTextNumHintTxt, "field 'mMultiTextNumHintTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfoEditFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.etInfo = null;
    target.sampleInfo = null;
    target.saveInfo = null;
    target.mSingleLineTxtLayout = null;
    target.mMultiLineTxtLayout = null;
    target.mMultiTextView = null;
    target.mMultiTextNumHintTxt = null;

    saveInfoView.setOnClickListener(null);
    saveInfoView = null;
  }

  private UserInfoEditFragment target;

  private View saveInfoView;
}
