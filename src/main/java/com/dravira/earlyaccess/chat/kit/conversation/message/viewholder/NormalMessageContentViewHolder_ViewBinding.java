/*
 * Binds the normal message holder's views. After the base binding sets the time label, the
 * constructor looks up the avatar, badge, name, status and checkbox views by id and wires the
 * error marker's click to onRetryClick. unbind nulls these fields, detaches that click listener
 * and lets the base clear the time label; calling it twice throws.
 */
package com.dravira.earlyaccess.chat.kit.conversation.message.viewholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class NormalMessageContentViewHolder_ViewBinding extends MessageContentViewHolder_ViewBinding {
    private NormalMessageContentViewHolder target;

    /**
     * Kept apart from the holder field, so unbind can still detach the listener after
     * target.errorLinearLayout has been nulled.
     */
    private View errorLayoutView;

    @UiThread
    public NormalMessageContentViewHolder_ViewBinding(NormalMessageContentViewHolder target, View source) {
        super(target, source);
        this.target = target;

        target.portraitImageView = Utils.findRequiredViewAsType(source, R.id.portraitImageView, "field 'portraitImageView'", ImageView.class);
        target.officialImageView = Utils.findRequiredViewAsType(source, R.id.officialImageView, "field 'officialImageView'", ImageView.class);
        View view;
        // The chained assignment stores one view in the holder field and in the local that
        // receives the listener.
        target.errorLinearLayout = view = Utils.findRequiredView(source, R.id.errorLinearLayout, "field 'errorLinearLayout' and method 'onRetryClick'");
        errorLayoutView = view;
        // The debouncing listener drops a repeat click that arrives before the first has been
        // handled, so a fast double tap does not open two resend dialogs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onRetryClick(source);
            }
        });
        // Looked up as a plain View because the holder only changes its visibility and click
        // listener.
        target.gameTimeContainer = Utils.findRequiredView(source, R.id.gameTimeContainer, "field 'gameTimeContainer'");
        target.nameTextView = Utils.findRequiredViewAsType(source, R.id.nameTextView, "field 'nameTextView'", TextView.class);
        target.gameTimeText = Utils.findRequiredViewAsType(source, R.id.gameTimeTextView, "field 'gameTimeText'", TextView.class);
        target.memberType = Utils.findRequiredViewAsType(source, R.id.person_tag_type, "field 'memberType'", TextView.class);
        target.personLevel = Utils.findRequiredViewAsType(source, R.id.person_level, "field 'personLevel'", ImageView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
    }

    @Override
    public void unbind() {
        NormalMessageContentViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.portraitImageView = null;
        target.officialImageView = null;
        target.errorLinearLayout = null;
        target.gameTimeContainer = null;
        target.nameTextView = null;
        target.gameTimeText = null;
        target.memberType = null;
        target.personLevel = null;
        target.progressBar = null;
        target.checkBox = null;

        // Removing the listener means the detached layout no longer points back to this binding
        // and, through it, to the holder.
        errorLayoutView.setOnClickListener(null);
        errorLayoutView = null;

        super.unbind();
    }
}
