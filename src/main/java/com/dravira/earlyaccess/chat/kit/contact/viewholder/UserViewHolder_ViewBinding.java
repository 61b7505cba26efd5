/*
 * Wires UserViewHolder's views and click handler through ButterKnife. The constructor looks up
 * each view by id and assigns it to the holder's field, failing when a required view is absent;
 * the official icon is looked up optionally and may stay null. silentButton also gets a debounced
 * listener that calls the holder's silentButton method. unbind reverses all of this, nulling every
 * field and detaching the listener, and can succeed only once.
 */
package com.dravira.earlyaccess.chat.kit.contact.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class UserViewHolder_ViewBinding implements Unbinder {
    private UserViewHolder target;

    /**
     * Kept only so unbind can remove the click listener set below.
     */
    private View clickedView;

    @UiThread
    public UserViewHolder_ViewBinding(final UserViewHolder target, View source) {
        this.target = target;

        target.portraitImageView = Utils.findRequiredViewAsType(source, R.id.portraitImageView, "field 'portraitImageView'", ImageView.class);
        // The optional lookup yields null when the layout lacks this id, which matches the
        // holder's @Nullable field.
        target.contentOfficialImageView = Utils.findOptionalViewAsType(source, R.id.contentOfficialImageView, "field 'contentOfficialImageView'", ImageView.class);
        target.nameTextView = Utils.findRequiredViewAsType(source, R.id.nameTextView, "field 'nameTextView'", TextView.class);
        target.categoryTextView = Utils.findRequiredViewAsType(source, R.id.categoryTextView, "field 'categoryTextView'", TextView.class);
        View view;
        // One lookup serves both the field and the click listener.
        view = Utils.findRequiredView(source, R.id.silentButton, "field 'silentButton' and method 'silentButton'");
        target.silentButton = Utils.castView(view, R.id.silentButton, "field 'silentButton'", TextView.class);
        clickedView = view;
        // DebouncingOnClickListener drops clicks that arrive right after a handled one.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.silentButton();
            }
        });
        target.memberTag = Utils.findRequiredViewAsType(source, R.id.person_tag_type, "field 'memberTag'", TextView.class);
        target.personLevel = Utils.findRequiredViewAsType(source, R.id.person_level, "field 'personLevel'", ImageView.class);
        target.permissionLinearLayout = Utils.findRequiredViewAsType(source, R.id.permissionLinearLayout, "field 'permissionLinearLayout'", LinearLayout.class);
        target.permissionNameTextView = Utils.findRequiredViewAsType(source, R.id.permissionNameTextView, "field 'permissionNameTextView'", TextView.class);
        target.permissionTextView = Utils.findRequiredViewAsType(source, R.id.permissionTextView, "field 'permissionTextView'", TextView.class);
        target.arrowImageView = Utils.findRequiredViewAsType(source, R.id.arrowImageView, "field 'arrowImageView'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UserViewHolder target = this.target;
        // target doubles as the bound flag: it is nulled on the first unbind, so a second call
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.portraitImageView = null;
        target.contentOfficialImageView = null;
        target.nameTextView = null;
        target.categoryTextView = null;
        target.silentButton = null;
        target.memberTag = null;
        target.personLevel = null;
        target.permissionLinearLayout = null;
        target.permissionNameTextView = null;
        target.permissionTextView = null;
        target.arrowImageView = null;

        // Detaching the listener stops the view from keeping a reference to the holder.
        clickedView.setOnClickListener(null);
        clickedView = null;
    }
}
