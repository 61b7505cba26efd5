/*
 * Binds imageView and sends its clicks to clickEmoticon through ButterKnife's
 * DebouncingOnClickListener, which drops repeat clicks that arrive before the first one finishes
 * posting. The clicked view is also kept in this binding, so unbind can detach the listener after
 * nulling the holder's field.
 */
package com.dravira.earlyaccess.chat.kit.conversation.message.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class EmoticonContentViewHolder_ViewBinding extends NormalMessageContentViewHolder_ViewBinding {
  private EmoticonContentViewHolder holder;

  /**
   * Kept separately because unbind nulls target.imageView first and still needs the view to remove
   * the listener.
   */
  private View imageClickView;

  @UiThread
  public EmoticonContentViewHolder_ViewBinding(final EmoticonContentViewHolder target,
      View source) {
    super(target, source);

    this.holder = target;

    View view;
    view = Utils.findRequiredView(source, R.id.imageView, "field 'imageView' and method 'clickEmoticon'");
    // Found once with a message naming both the field and the method, then cast, so a single
    // lookup serves both bindings.
    target.imageView = Utils.castView(view, R.id.imageView, "field 'imageView'", ImageView.class);
    imageClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickEmoticon(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    EmoticonContentViewHolder target = holder;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    holder = null;

    target.imageView = null;

    // Removing the listener drops the anonymous class's reference to the holder.
    imageClickView.setOnClickListener(null);
    imageClickView = null;

    super.unbind();
  }
}
