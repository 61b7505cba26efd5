/*
 * Binds the scan fragment's surface, viewfinder and torch views from the inflated layout, and
 * clears all three on unbind, which may run only once.
 */
package com.dravira.earlyaccess.module.qrcode;

import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.king.zxing.ViewfinderView;
import com.dravira.earlyaccess.R;

public class ScanQRCodeFragment_ViewBinding implements Unbinder {
  private ScanQRCodeFragment target;

  @UiThread
  public ScanQRCodeFragment_ViewBinding(ScanQRCodeFragment target, View source) {
    this.target = target;
    // Each lookup throws if the id is missing; the typed lookups also throw if the view has the
    // wrong class.
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'surfaceView'", SurfaceView.class);
    target.viewfinderView = Utils.findRequiredViewAsType(source, R.id.viewfinderView, "field 'viewfinderView'", ViewfinderView.class);
    // The torch view only has to exist; any View type is accepted.
    target.ivTorch = Utils.findRequiredView(source, R.id.ivTorch, "field 'ivTorch'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanQRCodeFragment target = this.target;
    // Guards against a second unbind. The target reference is cleared before the fields, so a
    // repeated call reaches this check.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.surfaceView = null;
    target.viewfinderView = null;
    target.ivTorch = null;
  }
}
