/*
 * Connects PhotoAlbumFragment's photoViews field to the RecyclerView with id photoViews in a given
 * root view, and unbind clears that field.
 */
package com.dravira.earlyaccess.chat.kit.mm;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class PhotoAlbumFragment_ViewBinding implements Unbinder {
  private PhotoAlbumFragment target;

  @UiThread
  public PhotoAlbumFragment_ViewBinding(PhotoAlbumFragment target, View source) {
    this.target = target;

    target.photoViews = Utils.findRequiredViewAsType(source, R.id.photoViews, "field 'photoViews'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoAlbumFragment target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photoViews = null;
  }
}
