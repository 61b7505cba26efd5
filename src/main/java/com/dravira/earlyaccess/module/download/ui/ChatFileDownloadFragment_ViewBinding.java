/*
 * Finds the file name label, file size label and DownStateView by id in the root view and assigns
 * them to the fragment; unbind nulls all three and the fragment link, and throws if called twice.
 */
package com.dravira.earlyaccess.module.download.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class ChatFileDownloadFragment_ViewBinding implements Unbinder {
  private ChatFileDownloadFragment target;

  @UiThread
  public ChatFileDownloadFragment_ViewBinding(ChatFileDownloadFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so the layout must
    // provide all three.
    target.tvFileName = Utils.findRequiredViewAsType(source, R.id.tvFileName, "field 'tvFileName'", TextView.class);
    target.tvFileSize = Utils.findRequiredViewAsType(source, R.id.tvFileSize, "field 'tvFileSize'", TextView.class);
    target.downStateView = Utils.findRequiredViewAsType(source, R.id.btn_down, "field 'downStateView'", DownStateView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatFileDownloadFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFileName = null;
    target.tvFileSize = null;
    target.downStateView = null;
  }
}
