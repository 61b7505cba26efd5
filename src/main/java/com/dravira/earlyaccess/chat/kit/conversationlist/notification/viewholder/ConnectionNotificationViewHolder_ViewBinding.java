/*
 * Connects a ConnectionNotificationViewHolder to its inflated row. The constructor finds the
 * status text view, stores it in the holder and sends clicks on it to the holder's onClick. unbind
 * undoes both steps, and each instance can be unbound only once.
 */
package com.dravira.earlyaccess.chat.kit.conversationlist.notification.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class ConnectionNotificationViewHolder_ViewBinding implements Unbinder {
  private ConnectionNotificationViewHolder target;

  private View statusClickView;

  @UiThread
  public ConnectionNotificationViewHolder_ViewBinding(final ConnectionNotificationViewHolder target,
      View source) {
    this.target = target;

    View view;
    // If the layout has no view with this id, the lookup throws, and the message names both the
    // field and the method.
    view = Utils.findRequiredView(source, R.id.statusTextView, "field 'statusTextView' and method 'onClick'");
    target.statusTextView = Utils.castView(view, R.id.statusTextView, "field 'statusTextView'", TextView.class);
    statusClickView = view;
    // DebouncingOnClickListener ignores clicks that come in before the last one has been handled,
    // so fast repeated taps call onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ConnectionNotificationViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target first means a second unbind reaches the exception above.
    this.target = null;

    target.statusTextView = null;

    // Removing the listener drops the view's reference to the anonymous listener, which itself
    // refers to the holder.
    statusClickView.setOnClickListener(null);
    statusClickView = null;
  }
}
