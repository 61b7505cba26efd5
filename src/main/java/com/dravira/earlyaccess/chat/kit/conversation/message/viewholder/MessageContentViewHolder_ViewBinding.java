/*
 * Connects MessageContentViewHolder to its layout. The constructor finds the time label in the
 * item view and stores it in the holder, and unbind clears it again. Subclass bindings call this
 * constructor first and this unbind last.
 */
package com.dravira.earlyaccess.chat.kit.conversation.message.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class MessageContentViewHolder_ViewBinding implements Unbinder {
    private MessageContentViewHolder target;

    /**
     * findRequiredViewAsType fails when the layout has no timeTextView or it is not a TextView, so
     * every layout used with these holders needs that id.
     */
    @UiThread
    public MessageContentViewHolder_ViewBinding(MessageContentViewHolder target, View source) {
        this.target = target;

        target.timeTextView = Utils.findRequiredViewAsType(source, R.id.timeTextView, "field 'timeTextView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MessageContentViewHolder target = this.target;
        // A second unbind throws instead of doing nothing; the field is nulled right after the
        // check so the next call sees it.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.timeTextView = null;
    }
}
