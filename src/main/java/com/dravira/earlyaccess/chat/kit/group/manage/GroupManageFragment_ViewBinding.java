/*
 * Binds GroupManageFragment's four fields to views by id and routes their events to the fragment.
 * Taps on the three option items go to showGroupMuteSetting, groupTitle and
 * showGroupManagerSetting, and check changes on the switch go to onCheckedChanged. Each view is
 * also kept in a field here, so unbind can detach its listener after clearing the fragment's
 * references.
 */
package com.dravira.earlyaccess.chat.kit.group.manage;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.kit.widget.OptionItemView;

public class GroupManageFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind and checked there, so the bindings are cleared only once.
     */
    private GroupManageFragment target;

    private View muteView;

    private View notiView;

    private View titleView;

    private View managerView;

    @UiThread
    public GroupManageFragment_ViewBinding(final GroupManageFragment target, View source) {
        this.target = target;

        // findRequiredView throws if the layout has no view with this id, so all four ids must
        // exist in the layout.
        View muteOptionView = Utils.findRequiredView(source, R.id.muteOptionItemView, "field 'muteOptionItemView' and method 'showGroupMuteSetting'");
        target.muteOptionItemView = Utils.castView(muteOptionView, R.id.muteOptionItemView, "field 'muteOptionItemView'", OptionItemView.class);
        this.muteView = muteOptionView;
        // Debouncing suppresses a quick second tap that would otherwise open the mute screen
        // twice.
        muteOptionView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showGroupMuteSetting();
            }
        });
        View notiButtonView = Utils.findRequiredView(source, R.id.allow_noti_btn, "field 'allowNotiBtn' and method 'onCheckedChanged'");
        target.allowNotiBtn = Utils.castView(notiButtonView, R.id.allow_noti_btn, "field 'allowNotiBtn'", Switch.class);
        this.notiView = notiButtonView;
        ((CompoundButton) notiButtonView).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onCheckedChanged(p0, p1);
            }
        });
        // The fragment's method groupTitle shares its name with the field: the field holds the
        // view, and the method opens the title screen.
        View titleOptionView = Utils.findRequiredView(source, R.id.groupTitle, "field 'groupTitle' and method 'groupTitle'");
        target.groupTitle = Utils.castView(titleOptionView, R.id.groupTitle, "field 'groupTitle'", OptionItemView.class);
        this.titleView = titleOptionView;
        titleOptionView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.groupTitle();
            }
        });
        View managerOptionView = Utils.findRequiredView(source, R.id.managerOptionItemView, "field 'managerOptionItemView' and method 'showGroupManagerSetting'");
        target.managerOptionItemView = Utils.castView(managerOptionView, R.id.managerOptionItemView, "field 'managerOptionItemView'", OptionItemView.class);
        this.managerView = managerOptionView;
        managerOptionView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showGroupManagerSetting();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        GroupManageFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.muteOptionItemView = null;
        target.allowNotiBtn = null;
        target.groupTitle = null;
        target.managerOptionItemView = null;

        // Each listener is removed so the views no longer call into the detached fragment.
        this.muteView.setOnClickListener(null);
        this.muteView = null;
        ((CompoundButton) this.notiView).setOnCheckedChangeListener(null);
        this.notiView = null;
        this.titleView.setOnClickListener(null);
        this.titleView = null;
        this.managerView.setOnClickListener(null);
        this.managerView = null;
    }
}
