/*
 * Callbacks a dialog raises when it is shown, created or dismissed, and when its cancel or ok
 * button is clicked.
 */
package com.dravira.earlyaccess.widget.dialog;

import android.app.Dialog;

public interface DialogListener {
  void onShow();
  void onCreated(Dialog dialog);
  void onDismiss();
  void onCancelClick(Dialog dialog);
  void onOkClick(Dialog dialog);
}
