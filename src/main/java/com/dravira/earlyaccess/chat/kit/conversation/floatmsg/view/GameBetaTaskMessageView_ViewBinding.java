package com.dravira.earlyaccess.chat.kit.conversation.floatmsg.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class GameBetaTaskMessageView_ViewBinding implements Unbinder {
  private GameBetaTaskMessageView target;

  @UiThread
  public GameBetaTaskMessageView_ViewBinding(GameBetaTaskMessageView target, View source) {
    this.target = target;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
    target.contentView = Utils.findRequiredViewAsType(source, R.id.contentView, "field 'contentView'", TextView.class);
    target.closeView = Utils.findRequiredViewAsType(source, R.id.closeImageView, "field 'closeView'", ImageView.class);
    target.expandRoot = Utils.findRequiredView(source, R.id.expandRoot, "field 'expandRoot'");
    target.collapseRoot = Utils.findRequiredView(source, R.id.collapseRoot, "field 'collapseRoot'");
    target.collapseTitleView = Utils.findRequiredViewAsType(source, R.id.collapseTitleView, "field 'collapseTitleView'", TextView.class);
    target.collapseTimeView = Utils.findRequiredViewAsType(source, R.id.collapseTimeView, "field 'collapseTimeView'", TextView.class);
    target.beginTimeView = Utils.findRequiredViewAsType(source, R.id.beginTimeView, "field 'beginTimeView'", TextView.class);
    target.actionRoot = Utils.findRequiredView(source, R.id.actionRoot, "field 'actionRoot'");
    target.actionView = Utils.findRequiredViewAsType(source, R.id.actionView, "field 'actionView'", TextView.class);
    target.actionProgressBar = Utils.findRequiredViewAsType(source, R.id.actionProgressBar, "field 'actionProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameBetaTaskMessageView target = this.target;
    // unbind may run only once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the view references held by the float message view after
    // unbinding.
    target.titleView = null;
    target.contentView = null;
    target.closeView = null;
    target.expandRoot = null;
    target.collapseRoot = null;
    target.collapseTitleView = null;
    target.collapseTimeView = null;
    target.beginTimeView = null;
    target.actionRoot = null;
    target.actionView = null;
    target.actionProgressBar = null;
  }
}
