/*
 * Fills VideoDetailControlView's bound fields from its inflated layout and connects its click
 * handlers, then reverses both in unbind. The constructor looks up each required view by id. It
 * keeps the clickable ones so their listeners can be removed later, and attaches debounced
 * listeners that call onBackClick, toFullScreen and playVideo on the target.
 */
package com.dravira.earlyaccess.module.video.viewcontroller;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class VideoDetailControlView_ViewBinding implements Unbinder {

  @UiThread
  public VideoDetailControlView_ViewBinding(final VideoDetailControlView target, View source) {
    this.target = target;

    target.mControllerPanel = Utils.findRequiredView(source, R.id.layout_video_control, "field 'mControllerPanel'");
    View view;
    // The back button is both stored in mBack as an ImageView and given the back click; view is
    // then reused for the next lookups.
    target.mBack = Utils.castView(view = Utils.findRequiredView(source, R.id.pp_iv_back, "field 'mBack' and method 'onBackClick'"), R.id.pp_iv_back, "field 'mBack'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_to_landscape, "method 'toFullScreen'");
    landscapeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toFullScreen();
      }
    });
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
    VideoDetailControlView target = this.target;
    // unbind works only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mControllerPanel = null;
    target.mBack = null;

    // Removing the listeners drops the views' references to the anonymous listeners, each of which
    // captures the target.
    backView.setOnClickListener(null);
    backView = null;
    landscapeView.setOnClickListener(null);
    landscapeView = null;
    playView.setOnClickListener(null);
    playView = null;

  }

  private VideoDetailControlView target;

  private View backView;

  private View landscapeView;

  private View playView;

}
