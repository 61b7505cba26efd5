/*
 * Butter Knife view binding for GameMsgCommonViewHolder. After the parent binding runs, the
 * constructor resolves eight required views by id, including the whole-card contentRoot; unbind
 * nulls them before delegating to the parent.
 */
package com.dravira.earlyaccess.chat.kit.conversation.message.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class GameMsgCommonViewHolder_ViewBinding extends NormalMessageContentViewHolder_ViewBinding {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private GameMsgCommonViewHolder target;

  @UiThread
  public GameMsgCommonViewHolder_ViewBinding(GameMsgCommonViewHolder target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if its id is missing or belongs to the wrong view type, so the layout
    // must declare all of these views.
    target.subjectView = Utils.findRequiredViewAsType(source, R.id.subjectView, "field 'subjectView'", TextView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
    target.iconView = Utils.findRequiredViewAsType(source, R.id.iconView, "field 'iconView'", ImageView.class);
    target.contentView = Utils.findRequiredViewAsType(source, R.id.contentView, "field 'contentView'", TextView.class);
    target.contentRoot = Utils.findRequiredView(source, R.id.contentRoot, "field 'contentRoot'");
    target.actionView = Utils.findRequiredViewAsType(source, R.id.actionView, "field 'actionView'", TextView.class);
    target.actionRoot = Utils.findRequiredView(source, R.id.actionRoot, "field 'actionRoot'");
    target.actionProgressBar = Utils.findRequiredView(source, R.id.actionProgressBar, "field 'actionProgressBar'");
  }

  @Override
  public void unbind() {
    GameMsgCommonViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subjectView = null;
    target.titleView = null;
    target.iconView = null;
    target.contentView = null;
    target.contentRoot = null;
    target.actionView = null;
    target.actionRoot = null;
    target.actionProgressBar = null;

    // Parent bindings are released after this class's own fields.
    super.unbind();
  }
}
