/*
 * Connects GroupManagerListFragment's view fields and handlers to the inflated layout, on top of
 * the bindings made by PickUserFragment_ViewBinding. The constructor looks up each required view
 * by id, assigns it to the fragment, and attaches click and focus listeners that forward to
 * onClick and onSearchEditTextFocusChange. unbind nulls the fields, detaches both listeners and
 * then clears the parent bindings, and it may run only once.
 */
package com.dravira.earlyaccess.chat.kit.group.manage;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.kit.contact.pick.PickUserFragment_ViewBinding;

public class GroupManagerListFragment_ViewBinding extends PickUserFragment_ViewBinding {
    private GroupManagerListFragment target;

    /**
     * The listener-bearing views are kept so unbind can detach their listeners.
     */
    private View viewSure;
    private View viewSearchEditText;

    @UiThread
    public GroupManagerListFragment_ViewBinding(final GroupManagerListFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.editLayout = Utils.findRequiredView(source, R.id.editLayout, "field 'editLayout'");
        view = Utils.findRequiredView(source, R.id.tv_sure, "field 'tvSure' and method 'onClick'");
        target.tvSure = Utils.castView(view, R.id.tv_sure, "field 'tvSure'", TextView.class);
        this.viewSure = view;
        // Passes the click to onClick through ButterKnife's debouncing listener, which drops rapid
        // repeat clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.selectCount = Utils.findRequiredViewAsType(source, R.id.tv_select_count, "field 'selectCount'", TextView.class);
        target.checkboxAll = Utils.findRequiredViewAsType(source, R.id.checkboxAll, "field 'checkboxAll'", CheckBox.class);
        target.searchLinearLayout = Utils.findRequiredViewAsType(source, R.id.searchLinearLayout, "field 'searchLinearLayout'", LinearLayout.class);
        // searchEditText is not a field here. It is looked up only to attach the focus listener.
        view = Utils.findRequiredView(source, R.id.searchEditText, "method 'onSearchEditTextFocusChange'");
        this.viewSearchEditText = view;
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View p0, boolean p1) {
                target.onSearchEditTextFocusChange(p0, p1);
            }
        });
    }

    @Override
    public void unbind() {
        GroupManagerListFragment target = this.target;
        // A second unbind throws, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.editLayout = null;
        target.tvSure = null;
        target.selectCount = null;
        target.checkboxAll = null;
        target.searchLinearLayout = null;

        this.viewSure.setOnClickListener(null);
        this.viewSure = null;
        this.viewSearchEditText.setOnFocusChangeListener(null);
        this.viewSearchEditText = null;

        // The parent bindings are cleared last, after this class's fields and listeners.
        super.unbind();
    }
}
