/*
 * Binds the helper's floatContainer field to the FrameLayout with that id in the given root view,
 * and clears the field on unbind. ButterKnife.bind in the helper's constructor creates this
 * binding.
 */
package com.dravira.earlyaccess.chat.kit.conversation.floatmsg;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class FloatMsgHelper_ViewBinding implements Unbinder {
  private FloatMsgHelper target;

  @UiThread
  public FloatMsgHelper_ViewBinding(FloatMsgHelper target, View source) {
    this.target = target;

    target.floatContainer = Utils.findRequiredViewAsType(source, R.id.floatContainer, "field 'floatContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FloatMsgHelper target = this.target;
    // A second unbind fails instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.floatContainer = null;
  }
}
