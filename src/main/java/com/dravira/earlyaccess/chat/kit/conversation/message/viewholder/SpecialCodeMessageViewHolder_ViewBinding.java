/*
 * Wires the code card holder's five views from the inflated item view after the parent binding has
 * bound its own, and releases them on unbind. Each lookup uses ButterKnife's
 * findRequiredViewAsType, which throws if the id is missing or the view has another type, so the
 * layout must contain all five ids.
 */
package com.dravira.earlyaccess.chat.kit.conversation.message.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class SpecialCodeMessageViewHolder_ViewBinding extends NormalMessageContentViewHolder_ViewBinding {
    private SpecialCodeMessageViewHolder target;

    @UiThread
    public SpecialCodeMessageViewHolder_ViewBinding(SpecialCodeMessageViewHolder target, View source) {
        super(target, source);
        this.target = target;
        target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
        target.iconView = Utils.findRequiredViewAsType(source, R.id.iconView, "field 'iconView'", ImageView.class);
        target.contentView = Utils.findRequiredViewAsType(source, R.id.contentView, "field 'contentView'", TextView.class);
        target.actionView = Utils.findRequiredViewAsType(source, R.id.actionView, "field 'actionView'", TextView.class);
        target.actionProgressBar = Utils.findRequiredViewAsType(source, R.id.action_progressBar, "field 'actionProgressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        SpecialCodeMessageViewHolder target = this.target;
        // A repeated unbind throws because the first one nulled target. The fields are cleared
        // before the parent unbind runs.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.titleView = null;
            target.iconView = null;
            target.contentView = null;
            target.actionView = null;
            target.actionProgressBar = null;
            super.unbind();
        }
    }
}
