/*
 * Connects AddGroupManagerFragment's annotated fields and its confirm click to views in the
 * layout, on top of the bindings the parent class sets up for PickUserFragment; unbind undoes both
 * in reverse.
 */
package com.dravira.earlyaccess.chat.kit.group.manage;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.kit.contact.pick.PickUserFragment_ViewBinding;

public class AddGroupManagerFragment_ViewBinding extends PickUserFragment_ViewBinding {
    private AddGroupManagerFragment target20;

    private View sureView;

    @UiThread
    public AddGroupManagerFragment_ViewBinding(AddGroupManagerFragment target, View source) {
        // The parent binds the inherited PickUserFragment views first.
        super(target, source);

        this.target20 = target;

        target.editLayout = Utils.findRequiredView(source, R.id.editLayout, "field 'editLayout'");
        // findRequiredView throws if the layout lacks this id; the same view is assigned to tvSure
        // and also gets the click handler.
        View sureView = Utils.findRequiredView(source, R.id.tv_sure, "field 'tvSure' and method 'onClick'");
        target.tvSure = Utils.castView(sureView, R.id.tv_sure, "field 'tvSure'", TextView.class);
        this.sureView = sureView;
        // The debouncing listener drops repeated taps in quick succession, so one burst of taps
        // does not submit the managers twice.
        sureView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.selectCount = Utils.findRequiredViewAsType(source, R.id.tv_select_count, "field 'selectCount'", TextView.class);
        target.checkboxAll = Utils.findRequiredViewAsType(source, R.id.checkboxAll, "field 'checkboxAll'", CheckBox.class);
    }

    @Override
    public void unbind() {
        AddGroupManagerFragment target = this.target20;
        // A second unbind fails here instead of touching fields that were already cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target20 = null;

        target.editLayout = null;
        target.tvSure = null;
        target.selectCount = null;
        target.checkboxAll = null;

        this.sureView.setOnClickListener(null);
        this.sureView = null;

        // Parent bindings are cleared last, after this class's own.
        super.unbind();
    }
}
