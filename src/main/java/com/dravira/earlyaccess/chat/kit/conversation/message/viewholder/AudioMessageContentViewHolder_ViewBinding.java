/*
 * Binds an audio message row's views to AudioMessageContentViewHolder and sends taps on the audio
 * content layout to its onClick through a debouncing listener. unbind undoes this: it nulls the
 * fields, detaches the listener, then releases the parent's bindings. A second unbind throws.
 */
package com.dravira.earlyaccess.chat.kit.conversation.message.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class AudioMessageContentViewHolder_ViewBinding extends NormalMessageContentViewHolder_ViewBinding {
  private AudioMessageContentViewHolder target;

  private View contentLayoutView;

  @UiThread
  public AudioMessageContentViewHolder_ViewBinding(AudioMessageContentViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.ivAudio = Utils.findRequiredViewAsType(source, R.id.audioImageView, "field 'ivAudio'", ImageView.class);
    target.durationTextView = Utils.findRequiredViewAsType(source, R.id.durationTextView, "field 'durationTextView'", TextView.class);
    // One lookup serves both as the contentLayout field and as the click target. The view is kept
    // so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.audioContentLayout, "field 'contentLayout' and method 'onClick'");
    target.contentLayout = Utils.castView(view, R.id.audioContentLayout, "field 'contentLayout'", LinearLayout.class);
    contentLayoutView = view;
    // The debouncing listener ignores further clicks until it re-enables itself, so a quick double
    // tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // This lookup is not required. If the layout has no playStatusIndicator, the field is null, so
    // holder code has to check it before use.
    target.playStatusIndicator = source.findViewById(R.id.playStatusIndicator);
  }

  @Override
  public void unbind() {
    AudioMessageContentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAudio = null;
    target.durationTextView = null;
    target.contentLayout = null;
    target.playStatusIndicator = null;

    contentLayoutView.setOnClickListener(null);
    contentLayoutView = null;

    super.unbind();
  }
}
