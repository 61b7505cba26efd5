/*
 * Fills VideoDetailActivity's three bound view fields from a root view and clears them again in
 * unbind. Utils.findRequiredView throws if an id is missing from the layout. The one-argument
 * constructor uses the window's decor view as root, so setContentView must already have run.
 */
package com.dravira.earlyaccess.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.dravira.earlyaccess.R;

public class VideoDetailActivity_ViewBinding implements Unbinder {
  private VideoDetailActivity target;

  @UiThread
  public VideoDetailActivity_ViewBinding(VideoDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoDetailActivity_ViewBinding(VideoDetailActivity target, View source) {
    this.target = target;

    target.mVideoContainer = Utils.findRequiredView(source, R.id.video_container, "field 'mVideoContainer'");
    target.mLayoutRoot = Utils.findRequiredView(source, R.id.coordinatorlayout, "field 'mLayoutRoot'");
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBarLayout'", AppBarLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoDetailActivity target = this.target;
    // The first unbind nulls target, so a second call throws instead of touching the activity
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoContainer = null;
    target.mLayoutRoot = null;
    target.appBarLayout = null;
  }
}
