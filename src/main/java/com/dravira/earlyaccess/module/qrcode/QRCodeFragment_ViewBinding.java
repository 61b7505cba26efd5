/*
 * Binds the fragment's QR image view from the inflated layout in the constructor; unbind drops
 * that reference, and it may run only once.
 */
package com.dravira.earlyaccess.module.qrcode;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class QRCodeFragment_ViewBinding implements Unbinder {
  private QRCodeFragment fragment;

  @UiThread
  public QRCodeFragment_ViewBinding(QRCodeFragment fragment, View source) {
    this.fragment = fragment;
    // Throws if the view is missing or is not an ImageView, and names the field in the message.
    fragment.qrCodeImageView = Utils.findRequiredViewAsType(source, R.id.qrCodeImageView, "field 'qrCodeImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QRCodeFragment fragment = this.fragment;
    // A second unbind call fails here instead of passing silently.
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.fragment = null;

    fragment.qrCodeImageView = null;
  }
}
