/*
 * Attaches DetailIndicator's five views by id from the source view, and unbind clears them, after
 * which a second unbind throws IllegalStateException.
 */
package com.dravira.earlyaccess.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class DetailIndicator_ViewBinding implements Unbinder {
    private DetailIndicator target;

    @UiThread
    public DetailIndicator_ViewBinding(DetailIndicator target, View source) {
        this.target = target;

        // mVHolder is a plain View, so only its presence is checked; the other four are also
        // checked against TextView or ImageView.
        target.mVHolder = Utils.findRequiredView(source, R.id.v_holder, "field 'mVHolder'");
        target.mTvGameInfo = Utils.findRequiredViewAsType(source, R.id.tv_game_info, "field 'mTvGameInfo'", TextView.class);
        target.mIvInfoPoint = Utils.findRequiredViewAsType(source, R.id.iv_info_point, "field 'mIvInfoPoint'", ImageView.class);
        target.mTvGameTrends = Utils.findRequiredViewAsType(source, R.id.tv_game_trends, "field 'mTvGameTrends'", TextView.class);
        target.mIvTrendsPoint = Utils.findRequiredViewAsType(source, R.id.iv_trends_point, "field 'mIvTrendsPoint'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // target is set to null before the fields are cleared, which is what makes a repeated
        // unbind throw.
        DetailIndicator target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mVHolder = null;
        target.mTvGameInfo = null;
        target.mIvInfoPoint = null;
        target.mTvGameTrends = null;
        target.mIvTrendsPoint = null;
    }
}
