/*
 * Butter Knife view binding for ImageMessageContentViewHolder. It binds the image, progress and
 * hover views by id and wires the image's click to preview through a debouncing listener; unbind
 * clears the fields and that listener.
 */
package com.dravira.earlyaccess.chat.kit.conversation.message.viewholder;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.kit.widget.CircleProgressTextView;
import com.dravira.earlyaccess.view.RoundImageView;

public class ImageMessageContentViewHolder_ViewBinding extends NormalMessageContentViewHolder_ViewBinding {
  private ImageMessageContentViewHolder target;

  /**
   * Kept so that unbind can remove the click listener from the same view.
   */
  private View imageClickView;

  @UiThread
  public ImageMessageContentViewHolder_ViewBinding(final ImageMessageContentViewHolder target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // One lookup serves both the field and the click method; the description names both, so a
    // missing id reports either use.
    view = Utils.findRequiredView(source, R.id.imageView, "field 'imageView' and method 'preview'");
    target.imageView = Utils.castView(view, R.id.imageView, "field 'imageView'", RoundImageView.class);
    imageClickView = view;
    // DebouncingOnClickListener drops a click that follows another one before the next frame, so a
    // double tap opens the preview once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.preview();
      }
    });
    target.progressView = Utils.findRequiredViewAsType(source, R.id.progressView, "field 'progressView'", CircleProgressTextView.class);
    target.mHoverView = Utils.findRequiredView(source, R.id.imgHover, "field 'mHoverView'");
  }

  @Override
  public void unbind() {
    ImageMessageContentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.progressView = null;
    target.mHoverView = null;

    // Removing the listener releases its reference to the target holder.
    imageClickView.setOnClickListener(null);
    imageClickView = null;

    super.unbind();
  }
}
