package com.dravira.earlyaccess.chat.kit.contact;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

/**
 * ButterKnife binding of {@link BaseUserListFragment}: the list view.
 */
public class BaseUserListFragment_ViewBinding implements Unbinder {
    private BaseUserListFragment target;

    @UiThread
    public BaseUserListFragment_ViewBinding(BaseUserListFragment target, View source) {
        this.target = target;
        target.usersRecyclerView = Utils.findRequiredViewAsType(source, R.id.usersRecyclerView, "field 'usersRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseUserListFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.usersRecyclerView = null;
    }
}
