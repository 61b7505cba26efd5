/*
 * Binds SetGroupNameActivity's views in ButterKnife's generated style. The constructor finds the
 * name field, sample text and save button under a root view, assigns them into the activity's
 * fields, forwards text edits to onTextChanged and debounced clicks to onClick. unbind reverses
 * each step, nulling the fields and detaching both listeners so the activity and its views can be
 * released. It works only once per binding.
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

public class SetGroupNameActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
    private SetGroupNameActivity target;
    private View nameEditView;
    private TextWatcher nameEditViewTextWatcher;
    private View saveInfoView;

    @UiThread
    public SetGroupNameActivity_ViewBinding(SetGroupNameActivity target) {
        // Uses the window's decor view as the root, so the activity's content view must already be
        // set or the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @Override
    public void unbind() {
        SetGroupNameActivity target = this.target;
        // target is cleared on the first call, so a second unbind lands here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.nameEditText = null;
        target.sampleInfo = null;
        target.saveInfo = null;
        ((TextView)this.nameEditView).removeTextChangedListener(this.nameEditViewTextWatcher);
        this.nameEditViewTextWatcher = null;
        this.nameEditView = null;
        this.saveInfoView.setOnClickListener(null);
        this.saveInfoView = null;
        super.unbind();
    }

    @UiThread
    public SetGroupNameActivity_ViewBinding(SetGroupNameActivity activity, View source) {
        super(activity, source);
        target = activity;

        // findRequiredView throws if the id is absent; the description string names the field and
        // method in that error.
        View view = Utils.findRequiredView(source, R.id.et_login_account_info, "field 'nameEditText' and method 'onTextChanged'");
        activity.nameEditText = Utils.castView(view, R.id.et_login_account_info, "field 'nameEditText'", EditText.class);
        nameEditView = view;
        nameEditViewTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {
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
        // The debouncing listener ignores clicks that follow too quickly, so a double tap triggers
        // onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                activity.onClick(p1);
            }
        });
    }
}
