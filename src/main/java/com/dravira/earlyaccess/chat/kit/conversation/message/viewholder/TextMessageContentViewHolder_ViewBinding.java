/*
 * Binds the text holder's views and puts a click listener on the content text view that calls
 * onClickTest; unbind undoes both. The clicked view is kept in its own field because unbind still
 * needs it to detach the listener after the target's fields are cleared.
 */
package com.dravira.earlyaccess.chat.kit.conversation.message.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class TextMessageContentViewHolder_ViewBinding extends NormalMessageContentViewHolder_ViewBinding {
    private TextMessageContentViewHolder target;

    private View clickedView;

    @UiThread
    public TextMessageContentViewHolder_ViewBinding(final TextMessageContentViewHolder target, View source) {
        super(target, source);
        this.target = target;
        // The lookup is split into find and then cast, so one view serves both the field and the
        // click listener. Both calls throw if the id is missing or the type is wrong.
        View view = Utils.findRequiredView(source, R.id.contentTextView, "field 'contentTextView' and method 'onClickTest'");
        target.contentTextView = Utils.castView(view, R.id.contentTextView, "field 'contentTextView'", TextView.class);
        this.clickedView = view;
        // ButterKnife's DebouncingOnClickListener drops clicks that arrive in quick succession
        // before forwarding one to doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickTest(v);
            }
        });
        target.replyContainer = Utils.findRequiredView(source, R.id.replyContainer, "field 'replyContainer'");
        target.replyContent = Utils.findRequiredViewAsType(source, R.id.replyContent, "field 'replyContent'", TextView.class);
        target.replyUser = Utils.findRequiredViewAsType(source, R.id.replyUser, "field 'replyUser'", TextView.class);
    }

    @Override
    public void unbind() {
        TextMessageContentViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.contentTextView = null;
            target.replyContainer = null;
            target.replyContent = null;
            target.replyUser = null;
            // Removing the listener drops the anonymous listener's reference to the former target.
            this.clickedView.setOnClickListener(null);
            this.clickedView = null;
            super.unbind();
        }
    }
}
