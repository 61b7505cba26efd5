/*
 * Binds BetaReserveBubble's annotated view fields to views in the inflated layout, and clears them
 * again. ButterKnife.bind finds this class by the target class name plus _ViewBinding. The
 * constructor looks up each ID under source with findRequiredViewAsType, which throws if a view is
 * missing or has the wrong type. unbind nulls the same fields and works only once.
 */
package com.dravira.earlyaccess.chat.kit.conversation.bubble.bubble;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.view.RoundImageView;

public class BetaReserveBubble_ViewBinding implements Unbinder {
  private BetaReserveBubble target;

  @UiThread
  public BetaReserveBubble_ViewBinding(BetaReserveBubble target, View source) {
    this.target = target;

    // The quoted text names the field in the error raised when the ID is absent or has the wrong
    // type.
    target.gameIcon = Utils.findRequiredViewAsType(source, R.id.gameIcon, "field 'gameIcon'", RoundImageView.class);
    target.reserveTitle = Utils.findRequiredViewAsType(source, R.id.reserveTitle, "field 'reserveTitle'", TextView.class);
    target.endTimeLabel = Utils.findRequiredViewAsType(source, R.id.endTimeLabel, "field 'endTimeLabel'", TextView.class);
    target.endTimeText = Utils.findRequiredViewAsType(source, R.id.endTimeText, "field 'endTimeText'", TextView.class);
    // The betaTypeLabel and betaTypeText IDs go into the betaTime* fields.
    target.betaTimeLabel = Utils.findRequiredViewAsType(source, R.id.betaTypeLabel, "field 'betaTimeLabel'", TextView.class);
    target.betaTimeText = Utils.findRequiredViewAsType(source, R.id.betaTypeText, "field 'betaTimeText'", TextView.class);
    target.userLimitLabel = Utils.findRequiredViewAsType(source, R.id.userLimitLabel, "field 'userLimitLabel'", TextView.class);
    target.userLimitText = Utils.findRequiredViewAsType(source, R.id.userLimitText, "field 'userLimitText'", TextView.class);
    target.betaTypeContainer = Utils.findRequiredViewAsType(source, R.id.betaTypeContainer, "field 'betaTypeContainer'", LinearLayout.class);
    target.userLimitContainer = Utils.findRequiredViewAsType(source, R.id.userLimitContainer, "field 'userLimitContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BetaReserveBubble target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a second unbind throws IllegalStateException instead
    // of repeating the work.
    this.target = null;

    target.gameIcon = null;
    target.reserveTitle = null;
    target.endTimeLabel = null;
    target.endTimeText = null;
    target.betaTimeLabel = null;
    target.betaTimeText = null;
    target.userLimitLabel = null;
    target.userLimitText = null;
    target.betaTypeContainer = null;
    target.userLimitContainer = null;
  }
}
