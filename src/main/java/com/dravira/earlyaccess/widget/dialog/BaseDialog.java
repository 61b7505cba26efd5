/*
 * Base for dialogs built from a layout id, using the CommonDialog style unless a theme is passed.
 * Each constructor inflates getLayoutId() and calls initViews before it returns. show and dismiss
 * run the platform call first and then notify an optional DialogListener. Touches outside the
 * dialog never cancel it.
 */
package com.dravira.earlyaccess.widget.dialog;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import com.dravira.earlyaccess.R;

public abstract class BaseDialog extends Dialog {
  private DialogListener listener;

  public BaseDialog(@NonNull Context context) {
    this(context, null);
  }

  @Override
  public void dismiss() {
    super.dismiss();
    if (listener != null) {
      listener.onDismiss();
    }
  }

  @Override
  public void show() {
    super.show();
    if (listener != null) {
      listener.onShow();
    }
  }

  /**
   * initViews runs inside this constructor, so any field a subclass assigns in its own constructor
   * is still unset when initViews is called.
   */
  public BaseDialog(@NonNull Context context, DialogListener listener) {
    super(context, R.style.CommonDialog);
    this.listener = listener;
    setCanceledOnTouchOutside(false);
    setContentView(getLayoutId());
    initViews(this);
  }

  public BaseDialog(@NonNull Context context, DialogListener listener, int theme) {
    super(context, theme);
    this.listener = listener;
    setCanceledOnTouchOutside(false);
    setContentView(getLayoutId());
    initViews(this);
  }

  protected abstract void initViews(Dialog dialog);

  protected abstract int getLayoutId();
}
