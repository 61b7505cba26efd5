/*
 * Connects ShareInfoFragment's view fields and click handler to views found in the inflated
 * layout. The constructor looks up four required views, and a missing one fails with an error that
 * names the field. It also looks up three optional targets, which are wired only if the layout has
 * them. Every clickable view routes through a debouncing listener to fragment.onClick, while the
 * share sheet container is assigned but gets no listener. unbind reverses the constructor: it
 * nulls the fragment fields, removes each listener it set, and throws if called a second time.
 */
package com.dravira.earlyaccess.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

/**
 * Keeps the bound views so that unbind can detach their listeners later. The fragment reference
 * becomes null once the bindings are cleared.
 */
public class ShareInfoFragment_ViewBinding implements Unbinder {

    private ShareInfoFragment fragment;
    private View viewContainerView;
    private View shareToBibiView;
    private View savePicView;
    private View shareLinkView;
    private View qqView;
    private View qqZoneView;
    private View systemView;

    @UiThread
    public ShareInfoFragment_ViewBinding(ShareInfoFragment fragment, View source) {
        this.fragment = fragment;
        View nonNullViewForCheck;
        // findRequiredView throws when the id is missing, using the quoted text to name the field
        // in the message.
        nonNullViewForCheck = Utils.findRequiredView(source, R.id.top_transparent_view, "field 'mViewContainer'");
        fragment.mViewContainer = nonNullViewForCheck;
        viewContainerView = nonNullViewForCheck;
        // DebouncingOnClickListener drops a repeat click that arrives before the previous one is
        // released, so a quick double tap starts one share.
        nonNullViewForCheck.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onClick(v);
            }
        });
        // shareLayout gets no click listener, so it is not kept here for unbind.
        nonNullViewForCheck = Utils.findRequiredViewAsType(source, R.id.share_ll, "field 'shareLayout'", LinearLayout.class);
        fragment.shareLayout = (LinearLayout) nonNullViewForCheck;
        nonNullViewForCheck = Utils.findRequiredView(source, R.id.share_to_bibi_ll, "field 'shareToBIBI'");
        // castView checks that the found view is a LinearLayout before it is assigned.
        fragment.shareToBIBI = Utils.castView(nonNullViewForCheck, R.id.share_to_bibi_ll, "field 'shareToBIBI'", LinearLayout.class);
        shareToBibiView = nonNullViewForCheck;
        nonNullViewForCheck.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onClick(v);
            }
        });
        nonNullViewForCheck = Utils.findRequiredView(source, R.id.share_save_pic_ll, "field 'mVSavePic'");
        fragment.mVSavePic = nonNullViewForCheck;
        savePicView = nonNullViewForCheck;
        nonNullViewForCheck.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onClick(v);
            }
        });
        nonNullViewForCheck = Utils.findRequiredView(source, R.id.share_to_link_ll, "field 'mVShareLink'");
        fragment.mVShareLink = nonNullViewForCheck;
        shareLinkView = nonNullViewForCheck;
        nonNullViewForCheck.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onClick(v);
            }
        });
        // Finally, find and set all the non-required views.
        View view;
        // The optional targets use plain findViewById. When one is absent its field stays null and
        // unbind skips it, which matches the @Optional on the fragment's onClick.
        view = source.findViewById(R.id.share_to_qq_ll);
        if (view != null) {
            qqView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    fragment.onClick(v);
                }
            });
        }
        view = source.findViewById(R.id.share_to_qq_zone_ll);
        if (view != null) {
            qqZoneView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    fragment.onClick(v);
                }
            });
        }
        view = source.findViewById(R.id.share_to_system_ll);
        if (view != null) {
            systemView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    fragment.onClick(v);
                }
            });
        }
    }

    @Override
    @CallSuper
    public void unbind() {
        ShareInfoFragment fragment = this.fragment;
        // A second unbind finds the fragment already cleared and throws.
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.fragment = null;

        // The fragment fields are nulled first. The QQ, Qzone and system targets were never stored
        // in the fragment, so only these five fields are cleared.
        fragment.mViewContainer = null;
        fragment.shareLayout = null;
        fragment.shareToBIBI = null;
        fragment.mVSavePic = null;
        fragment.mVShareLink = null;

        // The constructor always sets the required views, so they are cleared without null checks.
        viewContainerView.setOnClickListener(null);
        viewContainerView = null;
        shareToBibiView.setOnClickListener(null);
        shareToBibiView = null;
        savePicView.setOnClickListener(null);
        savePicView = null;
        shareLinkView.setOnClickListener(null);
        shareLinkView = null;
        if (qqView != null) {
            qqView.setOnClickListener(null);
            qqView = null;
        }
        if (qqZoneView != null) {
            qqZoneView.setOnClickListener(null);
            qqZoneView = null;
        }
        if (systemView != null) {
            systemView.setOnClickListener(null);
            systemView = null;
        }
    }
}
