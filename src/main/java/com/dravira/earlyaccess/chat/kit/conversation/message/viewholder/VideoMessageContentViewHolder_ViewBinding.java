/*
 * Injects the thumbnail, play icon and upload progress views into a VideoMessageContentViewHolder
 * after the parent binding runs, and wires clicks on the video content layout to its play()
 * method. unbind reverses this: it clears the injected fields, detaches the click listener, then
 * calls the parent unbind.
 */
package com.dravira.earlyaccess.chat.kit.conversation.message.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.kit.widget.CircleProgressTextView;
import com.dravira.earlyaccess.view.RoundImageView;

public class VideoMessageContentViewHolder_ViewBinding extends NormalMessageContentViewHolder_ViewBinding {
    private VideoMessageContentViewHolder target;

    /**
     * Kept so that unbind can remove the click listener set on it.
     */
    private View playLayout;

  @UiThread
  public VideoMessageContentViewHolder_ViewBinding(final VideoMessageContentViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", RoundImageView.class);
    target.playImageView = Utils.findRequiredViewAsType(source, R.id.playImageView, "field 'playImageView'", ImageView.class);
    target.uploadProgress = Utils.findRequiredViewAsType(source, R.id.uploadProgressText, "field 'uploadProgress'", CircleProgressTextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.videoContentLayout, "method 'play'");
    playLayout = view;
    // DebouncingOnClickListener drops clicks that arrive right after another one, so rapid taps
    // open a single preview.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.play();
      }
    });
  }

  @Override
  public void unbind() {
      VideoMessageContentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.playImageView = null;
    target.uploadProgress = null;

      // Removing the listener stops the view from calling play() on a holder whose views are now
      // null.
      playLayout.setOnClickListener(null);
      playLayout = null;

    super.unbind();
  }
}
