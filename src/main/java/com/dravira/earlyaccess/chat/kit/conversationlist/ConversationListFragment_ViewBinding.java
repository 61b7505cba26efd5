/*
 * Binds ConversationListFragment's views from a root view: recyclerView, tab_add and
 * notifContainer are looked up by id, and the tab button, contacts tab and both
 * notification-banner buttons get listeners that all call target.onClick. Each lookup fails with
 * its description string if the view is absent. unbind undoes this once, nulling the fields and
 * detaching the listeners, and throws if called again.
 */
package com.dravira.earlyaccess.chat.kit.conversationlist;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class ConversationListFragment_ViewBinding implements Unbinder {
    private ConversationListFragment target;

    /**
     * The clickable views are kept only so unbind can detach their listeners.
     */
    private View viewTabBtn;
    private View viewCloseNotif;
    private View viewAllowNotif;
    private View viewTabGroup;

    @UiThread
    public ConversationListFragment_ViewBinding(final ConversationListFragment target, View source) {
        this.target = target;

        View view;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        // tab_btn is both a field and a click source, so the same view is cast into tab_add and
        // also given a listener.
        view = Utils.findRequiredView(source, R.id.tab_btn, "field 'tab_add' and method 'onClick'");
        target.tab_add = Utils.castView(view, R.id.tab_btn, "field 'tab_add'", ImageView.class);
        viewTabBtn = view;
        // DebouncingOnClickListener drops rapid repeat taps before forwarding to doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.notifContainer = Utils.findRequiredView(source, R.id.ll_notif_container, "field 'notifContainer'");
        view = Utils.findRequiredView(source, R.id.btn_close_notif, "method 'onClick'");
        viewCloseNotif = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_allow_notif, "method 'onClick'");
        viewAllowNotif = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.tab_group, "method 'onClick'");
        viewTabGroup = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ConversationListFragment target = this.target;
        // target is cleared right after this check, so a second unbind fails here instead of doing
        // nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.recyclerView = null;
        target.tab_add = null;
        target.notifContainer = null;

        viewTabBtn.setOnClickListener(null);
        viewTabBtn = null;
        viewCloseNotif.setOnClickListener(null);
        viewCloseNotif = null;
        viewAllowNotif.setOnClickListener(null);
        viewAllowNotif = null;
        viewTabGroup.setOnClickListener(null);
        viewTabGroup = null;
    }
}
