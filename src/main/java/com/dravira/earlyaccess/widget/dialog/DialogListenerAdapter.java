/*
 * No-op implementation of every DialogListener callback, so callers can subclass it and override
 * only the events they need.
 */
package com.dravira.earlyaccess.widget.dialog;

import android.app.Dialog;

public class DialogListenerAdapter implements DialogListener {
  @Override
  public void onShow() {

  }

  @Override
  public void onCreated(Dialog dialog) {

  }

  @Override
  public void onDismiss() {

  }

  @Override
  public void onCancelClick(Dialog dialog) {

  }

  @Override
  public void onOkClick(Dialog dialog) {

  }
}
