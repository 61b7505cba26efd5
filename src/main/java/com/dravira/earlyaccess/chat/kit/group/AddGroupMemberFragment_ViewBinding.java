/*
 * Binds the four views of AddGroupMemberFragment on top of the parent picker binding, and forwards
 * clicks on the confirm button and changes of the select-all box to the fragment's handlers. The
 * constructor assigns the fields and listeners, and unbind clears them in reverse before handing
 * over to the parent.
 */
package com.dravira.earlyaccess.chat.kit.group;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.kit.contact.pick.PickUserFragment_ViewBinding;

public class AddGroupMemberFragment_ViewBinding extends PickUserFragment_ViewBinding {
    /**
     * Non-null from construction until the first unbind; unbind uses the null to detect a second
     * call.
     */
    private AddGroupMemberFragment target;

    /**
     * Kept so unbind can detach the listener from the same view.
     */
    private View tvSureView;

    private View checkboxAllView;

    @UiThread
    public AddGroupMemberFragment_ViewBinding(final AddGroupMemberFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.editLayout = Utils.findRequiredView(source, R.id.editLayout, "field 'editLayout'");
        view = Utils.findRequiredView(source, R.id.tv_sure, "field 'tvSure' and method 'onClick'");
        target.tvSure = Utils.castView(view, R.id.tv_sure, "field 'tvSure'", TextView.class);
        tvSureView = view;
        // ButterKnife's debouncing listener drops a click that arrives while an earlier click is
        // still being handled, so onClick is not run twice for one quick double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.selectCount = Utils
            .findRequiredViewAsType(source, R.id.tv_select_count, "field 'selectCount'", TextView.class);
        view = Utils.findRequiredView(source, R.id.checkboxAll, "field 'checkboxAll' and method 'onCheckedChanged'");
        target.checkboxAll = Utils.castView(view, R.id.checkboxAll, "field 'checkboxAll'", CheckBox.class);
        checkboxAllView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onCheckedChanged(buttonView, isChecked);
            }
        });
    }

    @Override
    public void unbind() {
        AddGroupMemberFragment target = this.target;
        // A second unbind fails fast instead of clearing fields twice.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the fragment's view fields are null, which the fragment's own selection
        // observer has to allow for.
        target.editLayout = null;
        target.tvSure = null;
        target.selectCount = null;
        target.checkboxAll = null;

        tvSureView.setOnClickListener(null);
        tvSureView = null;
        ((CompoundButton) checkboxAllView).setOnCheckedChangeListener(null);
        checkboxAllView = null;

        // The parent's bindings are released last, after this class has cleared its own.
        super.unbind();
    }
}
