/*
 * Binds SetGroupTitleActivity's views in ButterKnife's generated style: the name field with a text
 * watcher that calls onTextChanged, the sample text, the save button with a debounced click that
 * calls onClick, and the remaining-count text. unbind clears all four activity fields, removes
 * both listeners and drops its own references, so the activity no longer holds the views
 * afterward. A second unbind throws because the target is already cleared.
 */
package com.dravira.earlyaccess.chat.kit.group;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.BaseToolBarActivity_ViewBinding;

public class SetGroupTitleActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
    private SetGroupTitleActivity target;
    private View nameEditView;
    private TextWatcher nameEditViewTextWatcher;
    private View saveInfoView;

    @UiThread
    public SetGroupTitleActivity_ViewBinding(SetGroupTitleActivity target) {
        // Roots the lookups at the decor view, so setContentView must have run first.
        this(target, target.getWindow().getDecorView());
    }

    @Override
    public void unbind() {
        SetGroupTitleActivity target = this.target;
        // The target is nulled on the first unbind, which makes this check fail on any repeat
        // call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.nameEditText = null;
        target.sampleInfo = null;
        target.saveInfo = null;
        target.editRemain = null;
        ((TextView)this.nameEditView).removeTextChangedListener(this.nameEditViewTextWatcher);
        this.nameEditViewTextWatcher = null;
        this.nameEditView = null;
        this.saveInfoView.setOnClickListener(null);
        this.saveInfoView = null;
        super.unbind();
    }

    @UiThread
    public SetGroupTitleActivity_ViewBinding(SetGroupTitleActivity activity, View source) {
        super(activity, source);
        target = activity;

        // A missing id makes findRequiredView throw, with this description naming the field and
        // method in the message.
        View view = Utils.findRequiredView(source, R.id.et_login_account_info, "field 'nameEditText' and method 'onTextChanged'");
        activity.nameEditText = Utils.castView(view, R.id.et_login_account_info, "field 'nameEditText'", EditText.class);
        nameEditView = view;
        nameEditViewTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {
                // The edit's position and counts are discarded; the activity re-reads the field to
                // compute its hint.
                activity.onTextChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView)view).addTextChangedListener(nameEditViewTextWatcher);
        activity.sampleInfo = Utils.findRequiredViewAsType(source, R.id.edit_sample, "field 'sampleInfo'", TextView.class);
        view = Utils.findRequiredView(source, R.id.save_info, "field 'saveInfo' and method 'onClick'");
        activity.saveInfo = Utils.castView(view, R.id.save_info, "field 'saveInfo'", TextView.class);
        saveInfoView = view;
        // Quick repeated taps are dropped by the debouncing listener, so one tap starts one save.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                activity.onClick(p1);
            }
        });
        // Bound after the watcher is attached; nothing here edits the text, so onTextChanged
        // cannot run before editRemain is set.
        activity.editRemain = Utils.findRequiredViewAsType(source, R.id.edit_remain, "field 'editRemain'", TextView.class);
    }
}
