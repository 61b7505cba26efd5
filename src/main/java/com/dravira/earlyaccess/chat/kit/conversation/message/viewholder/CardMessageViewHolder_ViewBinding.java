/*
 * Assigns the card holder's title, content and icon views, and sends clicks on cardRoot to
 * CardMessageViewHolder.onClick through a debouncing listener. Every lookup is required, so a
 * missing id fails when the binding is built. unbind nulls the fields, removes the cardRoot
 * listener and then calls the parent's unbind; a second call throws.
 */
package com.dravira.earlyaccess.chat.kit.conversation.message.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class CardMessageViewHolder_ViewBinding extends NormalMessageContentViewHolder_ViewBinding {
  private CardMessageViewHolder target;

  private View cardRootView;

  @UiThread
  public CardMessageViewHolder_ViewBinding(CardMessageViewHolder target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
    target.contentView = Utils.findRequiredViewAsType(source, R.id.contentView, "field 'contentView'", TextView.class);
    target.iconView = Utils.findRequiredViewAsType(source, R.id.iconView, "field 'iconView'", ImageView.class);
    // cardRoot has no field on the holder. It is looked up only as the click target and kept so
    // unbind can detach the listener.
    view = Utils.findRequiredView(source, R.id.cardRoot, "method 'onClick'");
    cardRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    CardMessageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.contentView = null;
    target.iconView = null;

    cardRootView.setOnClickListener(null);
    cardRootView = null;

    super.unbind();
  }
}
