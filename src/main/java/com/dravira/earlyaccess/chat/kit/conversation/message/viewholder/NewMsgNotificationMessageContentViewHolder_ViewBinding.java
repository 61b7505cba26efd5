/*
 * Extends the base binding to also look up the notification label. The constructor binds the base
 * fields first through super. unbind clears its own field and then hands over to the base, which
 * clears the time label.
 */
package com.dravira.earlyaccess.chat.kit.conversation.message.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class NewMsgNotificationMessageContentViewHolder_ViewBinding extends MessageContentViewHolder_ViewBinding {
    /**
     * Holds the same object the base binding stores, typed as the subclass, so this class can
     * reach and clear its own field.
     */
    private NewMsgNotificationMessageContentViewHolder target;

    @UiThread
    public NewMsgNotificationMessageContentViewHolder_ViewBinding(NewMsgNotificationMessageContentViewHolder target, View source) {
        super(target, source);
        this.target = target;

        // Throws when the notification layout lacks notificationTextView or it is not a TextView.
        target.notificationTextView = Utils.findRequiredViewAsType(source, R.id.notificationTextView, "field 'notificationTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        NewMsgNotificationMessageContentViewHolder target = this.target;
        // Checked before super.unbind, so a repeated call fails here first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.notificationTextView = null;

        super.unbind();
    }
}
