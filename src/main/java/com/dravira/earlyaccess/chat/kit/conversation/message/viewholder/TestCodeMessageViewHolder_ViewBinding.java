/*
 * Binds the test code holder's title, icon, content and action views from the inflated item view,
 * and clears them on unbind. Each view must exist with the expected type. The parent binding runs
 * first in the constructor and last in unbind.
 */
package com.dravira.earlyaccess.chat.kit.conversation.message.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class TestCodeMessageViewHolder_ViewBinding extends NormalMessageContentViewHolder_ViewBinding {
    private TestCodeMessageViewHolder target;

    @UiThread
    public TestCodeMessageViewHolder_ViewBinding(TestCodeMessageViewHolder target, View source) {
        super(target, source);
        this.target = target;
        target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
        target.iconView = Utils.findRequiredViewAsType(source, R.id.iconView, "field 'iconView'", ImageView.class);
        target.contentView = Utils.findRequiredViewAsType(source, R.id.contentView, "field 'contentView'", TextView.class);
        target.actionView = Utils.findRequiredViewAsType(source, R.id.actionView, "field 'actionView'", TextView.class);
    }

    @Override
    public void unbind() {
        TestCodeMessageViewHolder target = this.target;
        // Throws on a second unbind, since the first one nulls target before clearing the view
        // fields.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.titleView = null;
            target.iconView = null;
            target.contentView = null;
            target.actionView = null;
            super.unbind();
        }
    }
}
