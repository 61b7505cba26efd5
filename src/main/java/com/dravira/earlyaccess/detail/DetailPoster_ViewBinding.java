/*
 * Binds DetailPoster's single TextView by id and clears it on unbind; unbinding twice throws.
 */
package com.dravira.earlyaccess.detail;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class DetailPoster_ViewBinding implements Unbinder {
    private DetailPoster target;

    @UiThread
    public DetailPoster_ViewBinding(DetailPoster target, View source) {
        this.target = target;

        // Fails if the layout lacks that id or the view is not a TextView.
        target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DetailPoster target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvContent = null;
    }
}
