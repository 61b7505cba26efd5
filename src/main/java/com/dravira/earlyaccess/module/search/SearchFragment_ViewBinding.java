/*
 * Wires SearchFragment to its inflated layout. The constructor finds the edit text, history frame
 * and chip container by id and stores them in the fragment's fields. It also sets click listeners
 * on the back, search and clear views that forward to SearchFragment.onClick, and keeps those
 * three views so unbind can detach the listeners and drop every reference. The source view must
 * contain all six ids, since each lookup is a required one.
 */
package com.dravira.earlyaccess.module.search;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.view.WrapLayout;
import com.dravira.earlyaccess.view.textview.WDJEditText;

public class SearchFragment_ViewBinding implements Unbinder {
    private SearchFragment target;
    private View viewSearch;
    private View viewBack;
    private View viewClear;

    @UiThread
    public SearchFragment_ViewBinding(final SearchFragment target, View source) {
        this.target = target;

        View view;
        target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEtSearch'", WDJEditText.class);
        target.mFlSearchHistory = Utils.findRequiredViewAsType(source, R.id.fl_search_history, "field 'mFlSearchHistory'", FrameLayout.class);
        target.mWlHistoryContainer = Utils.findRequiredViewAsType(source, R.id.wl_history_container, "field 'mWlHistoryContainer'", WrapLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        viewBack = view;
        // ButterKnife's DebouncingOnClickListener filters rapid repeat clicks before calling
        // doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_search, "method 'onClick'");
        viewSearch = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_clear, "method 'onClick'");
        viewClear = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchFragment target = this.target;
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEtSearch = null;
        target.mFlSearchHistory = null;
        target.mWlHistoryContainer = null;

        // Removing the listeners drops the anonymous classes that capture the fragment, so these
        // views no longer reference it.
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewSearch.setOnClickListener(null);
        viewSearch = null;
        viewClear.setOnClickListener(null);
        viewClear = null;
    }
}
