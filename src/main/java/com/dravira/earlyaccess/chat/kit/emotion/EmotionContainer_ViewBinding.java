/*
 * Looks up the required emoji list and delete button under the container. It wires delete to
 * onDelete through ButterKnife's DebouncingOnClickListener, which drops a click that comes too
 * soon after the last one. The one-argument constructor uses the container itself as root, since
 * the container inflates its layout into itself. unbind clears the field and the click listener,
 * and a second unbind throws.
 */
package com.dravira.earlyaccess.chat.kit.emotion;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class EmotionContainer_ViewBinding implements Unbinder {
  private EmotionContainer target;

  private View deleteView;

  @UiThread
  public EmotionContainer_ViewBinding(EmotionContainer target) {
    this(target, target);
  }

  @UiThread
  public EmotionContainer_ViewBinding(final EmotionContainer target, View source) {
    this.target = target;

    View view;
    target.emotionView = Utils.findRequiredViewAsType(source, R.id.emotionList, "field 'emotionView'", EmotionView.class);
    view = Utils.findRequiredView(source, R.id.deleteBtn, "method 'onDelete'");
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDelete();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EmotionContainer target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emotionView = null;

    // Clearing the listener drops the button's hold on the container through the anonymous click
    // class.
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
