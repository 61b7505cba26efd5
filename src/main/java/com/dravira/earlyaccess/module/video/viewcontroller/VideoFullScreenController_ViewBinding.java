/*
 * Fills VideoFullScreenController's bound fields from its inflated layout and connects its click
 * handlers, then reverses both in unbind. Each view is looked up by id as required, and the views
 * that take clicks are kept in private fields. Debounced listeners call toNormalScreen for the
 * full screen and back buttons and playVideo for the play button.
 */
package com.dravira.earlyaccess.module.video.viewcontroller;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class VideoFullScreenController_ViewBinding implements Unbinder {

  @UiThread
  public VideoFullScreenController_ViewBinding(final VideoFullScreenController target, View source) {
    this.target = target;

    target.mControllerPanel = Utils.findRequiredView(source, R.id.controller_panel, "field 'mControllerPanel'");
    View view;
    // The full screen button is cast to ImageView for mFullScreenButton and also gets the exit
    // click.
    target.mFullScreenButton = Utils.castView(view = Utils.findRequiredView(source, R.id.bottom_fullscreen, "field 'mFullScreenButton' and method 'toNormalScreen'"), R.id.bottom_fullscreen, "field 'mFullScreenButton'", ImageView.class);
    fullScreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toNormalScreen();
      }
    });
    // The title and center overlay views are bound by type only and get no click listener.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mImgBack = Utils.findRequiredView(source, R.id.img_back, "field 'mImgBack' and method 'toNormalScreen'");
    // The back view shares toNormalScreen with the full screen button, so either one leaves full
    // screen.
    backView = target.mImgBack;
    backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toNormalScreen();
      }
    });
    target.mCenterLayout = Utils.findRequiredView(source, R.id.layout_center, "field 'mCenterLayout'");
    target.mCenterImage = Utils.findRequiredViewAsType(source, R.id.image_center_bg, "field 'mCenterImage'", ImageView.class);
    target.mCenterProgress = Utils.findRequiredViewAsType(source, R.id.progress_center, "field 'mCenterProgress'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.view_video_play, "method 'playVideo'");
    playView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playVideo();
      }
    });
  }


  @Override
  @CallSuper
  public void unbind() {
    VideoFullScreenController target = this.target;
    // unbind works only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All seven bound fields are cleared so the controller no longer points at views of the
    // released layout.
    target.mControllerPanel = null;
    target.mFullScreenButton = null;
    target.mTitle = null;
    target.mImgBack = null;
    target.mCenterLayout = null;
    target.mCenterImage = null;
    target.mCenterProgress = null;

    // Listeners are removed from the three clickable views, since each listener captures the
    // target.
    fullScreenView.setOnClickListener(null);
    fullScreenView = null;
    backView.setOnClickListener(null);
    backView = null;
    playView.setOnClickListener(null);
    playView = null;

  }

  private VideoFullScreenController target;

  private View fullScreenView;

  private View backView;

  private View playView;

}
