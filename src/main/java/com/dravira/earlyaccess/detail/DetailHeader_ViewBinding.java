/*
 * Connects DetailHeader's six view fields to views found by id in the source view, and unbind sets
 * them back to null so the header stops holding those views.
 */
package com.dravira.earlyaccess.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.module.video.VideoHeaderView;

public class DetailHeader_ViewBinding implements Unbinder {
    private DetailHeader target;

    @UiThread
    public DetailHeader_ViewBinding(DetailHeader target, View source) {
        this.target = target;

        // Each typed lookup fails if the id is missing from the layout or the view has another
        // type.
        target.mCover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'mCover'", ImageView.class);
        target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", VideoHeaderView.class);
        // mHsvContainer is declared as a plain View, so it is found without the type check the
        // other fields get.
        target.mHsvContainer = Utils.findRequiredView(source, R.id.hsv_img_container, "field 'mHsvContainer'");
        target.mContainer = Utils.findRequiredViewAsType(source, R.id.ll_img_container, "field 'mContainer'", LinearLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
        target.mTvIndicator = Utils.findRequiredViewAsType(source, R.id.tv_indicator, "field 'mTvIndicator'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DetailHeader target = this.target;
        // Clearing target first makes a second unbind throw instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCover = null;
        target.videoView = null;
        target.mHsvContainer = null;
        target.mContainer = null;
        target.mViewPager = null;
        target.mTvIndicator = null;
    }
}
