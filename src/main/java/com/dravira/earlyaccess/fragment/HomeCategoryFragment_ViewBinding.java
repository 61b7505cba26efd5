/*
 * Looks up the vertical tab layout by its id in the fragment's view and stores it in the bound
 * field, failing if it is missing or has another type. unbind clears the field once.
 */
package com.dravira.earlyaccess.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.view.verticaltablayout.VerticalTabLayout;

public class HomeCategoryFragment_ViewBinding implements Unbinder {
    private HomeCategoryFragment target;

    @UiThread
    public HomeCategoryFragment_ViewBinding(HomeCategoryFragment target, View source) {
        this.target = target;

        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_category,
                "field 'mTabLayout'", VerticalTabLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeCategoryFragment target = this.target;
        // Calling unbind again throws, since the target reference is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTabLayout = null;
    }
}
