/*
 * Binds DetailGroup's two LinearLayout fields to views found by id in the inflated source view,
 * and unbind clears them again.
 */
package com.dravira.earlyaccess.detail;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class DetailGroup_ViewBinding implements Unbinder {
    private DetailGroup target;

    @UiThread
    public DetailGroup_ViewBinding(DetailGroup target, View source) {
        this.target = target;

        // Each lookup fails at bind time if the id is missing or the view is not a LinearLayout.
        target.mLayout = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'mLayout'", LinearLayout.class);
        target.mLlGroupContainer = Utils.findRequiredViewAsType(source, R.id.ll_group_container, "field 'mLlGroupContainer'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DetailGroup target = this.target;
        // unbind works once; a second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLayout = null;
        target.mLlGroupContainer = null;
    }
}
