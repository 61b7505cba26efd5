/*
 * Looks up the notification holder's text view in the inflated item view after the parent binding
 * has bound its own views, and clears it on unbind. ButterKnife's findRequiredViewAsType throws
 * when the id is absent or the view is not a TextView, so a layout without it fails when the
 * holder is created.
 */
package com.dravira.earlyaccess.chat.kit.conversation.message.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class SimpleNotificationMessageContentViewHolder_ViewBinding extends MessageContentViewHolder_ViewBinding {
    private SimpleNotificationMessageContentViewHolder target;

    @UiThread
    public SimpleNotificationMessageContentViewHolder_ViewBinding(SimpleNotificationMessageContentViewHolder target, View source) {
        super(target, source);
        this.target = target;
        target.notificationTextView = Utils.findRequiredViewAsType(source, R.id.notificationTextView, "field 'notificationTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        SimpleNotificationMessageContentViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Nulling target before anything else sends any later unbind into the throwing branch.
            this.target = null;
            target.notificationTextView = null;
            super.unbind();
        }
    }
}
