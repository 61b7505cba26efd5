/*
 * Connects CustomMediaController's annotated fields and click handler to the views of its layout
 * through Butter Knife. The constructor finds the play button, both time texts and the seek bar in
 * the source view, casts each to its field type and stores it on the controller. It also gives the
 * play button a debouncing click listener that calls onPlay. unbind reverses this by nulling the
 * fields and the button's listener.
 */
package com.dravira.earlyaccess.chat.kit.mm;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatSeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class CustomMediaController_ViewBinding implements Unbinder {
  private CustomMediaController target;

  private View playBtnView;

  @UiThread
  public CustomMediaController_ViewBinding(CustomMediaController target) {
    // Searches the controller itself for the views, which works because its constructor inflates
    // the layout into it.
    this(target, target);
  }

  @UiThread
  public CustomMediaController_ViewBinding(final CustomMediaController target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.playBtn, "field 'playBtn' and method 'onPlay'");
    target.playBtn = Utils.castView(view, R.id.playBtn, "field 'playBtn'", ImageView.class);
    playBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlay();
      }
    });
    target.currentDurationView = Utils.findRequiredViewAsType(source, R.id.currentDurationView, "field 'currentDurationView'", TextView.class);
    target.videoSeekBar = Utils.findRequiredViewAsType(source, R.id.videoSeekBar, "field 'videoSeekBar'", AppCompatSeekBar.class);
    target.totalDurationView = Utils.findRequiredViewAsType(source, R.id.totalDurationView, "field 'totalDurationView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomMediaController target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playBtn = null;
    target.currentDurationView = null;
    target.videoSeekBar = null;
    target.totalDurationView = null;

    playBtnView.setOnClickListener(null);
    playBtnView = null;
  }
}
