/*
 * Binds four FileMessageContentViewHolder fields by id and routes clicks on the file container to
 * the holder's onClick through DebouncingOnClickListener. The container is not a holder field:
 * only this binding keeps it, so unbind can remove the listener. A missing id or wrong view class
 * throws, naming the field or method. unbind clears the fields, detaches the click listener and
 * then calls the parent unbind, and a second call throws IllegalStateException because the holder
 * reference is already null.
 */
package com.dravira.earlyaccess.chat.kit.conversation.message.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.kit.widget.CircleProgressTextView;

public class FileMessageContentViewHolder_ViewBinding extends NormalMessageContentViewHolder_ViewBinding {
  private FileMessageContentViewHolder holder;

  private View containerView;

  @UiThread
  public FileMessageContentViewHolder_ViewBinding(final FileMessageContentViewHolder target,
      View source) {
    super(target, source);

    this.holder = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.fileNameTextView = Utils.findRequiredViewAsType(source, R.id.fileNameTextView, "field 'fileNameTextView'", TextView.class);
    target.fileSizeTextView = Utils.findRequiredViewAsType(source, R.id.fileSizeTextView, "field 'fileSizeTextView'", TextView.class);
    // The id progressView differs from the field name, and the view must be a
    // CircleProgressTextView or the cast throws.
    target.progressTextView = Utils.findRequiredViewAsType(source, R.id.progressView, "field 'progressTextView'", CircleProgressTextView.class);
    View view;
    // The failure message names only the method, since no field receives this view.
    view = Utils.findRequiredView(source, R.id.fileContainer, "method 'onClick'");
    containerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    FileMessageContentViewHolder target = holder;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    holder = null;

    target.imageView = null;
    target.fileNameTextView = null;
    target.fileSizeTextView = null;
    target.progressTextView = null;

    // The listener is detached before the reference is dropped, so the debouncing listener no
    // longer holds the target.
    containerView.setOnClickListener(null);
    containerView = null;

    super.unbind();
  }
}
