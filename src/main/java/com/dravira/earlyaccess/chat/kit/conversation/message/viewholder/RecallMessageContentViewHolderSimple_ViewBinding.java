/*
 * Sets the recall notification holder's text view from the inflated item view and clears it on
 * unbind. The parent binding runs first and already looks up the same id, so the field is assigned
 * the same view twice.
 */
package com.dravira.earlyaccess.chat.kit.conversation.message.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class RecallMessageContentViewHolderSimple_ViewBinding extends SimpleNotificationMessageContentViewHolder_ViewBinding {
    private RecallMessageContentViewHolderSimple target;

    @UiThread
    public RecallMessageContentViewHolderSimple_ViewBinding(RecallMessageContentViewHolderSimple target, View source) {
        super(target, source);
        this.target = target;
        target.notificationTextView = Utils.findRequiredViewAsType(source, R.id.notificationTextView, "field 'notificationTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        RecallMessageContentViewHolderSimple target = this.target;
        // A second unbind throws, because the first one nulls target before it clears the field
        // and calls the parent.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.notificationTextView = null;
            super.unbind();
        }
    }
}
