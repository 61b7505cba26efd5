/*
 * Shows four switches that mirror a group member's permission mask and writes each user toggle
 * back as a new mask. onCreate reads the group and the member from the fragment arguments and gets
 * the GroupViewModel. bindViews then logs a page view and sets each switch from ImPermit.hasPermit
 * on the member's permission value. onCheckedChanged reacts only to touches: it updates
 * groupMember.permission in place, sends the new mask through the view model and sets the activity
 * result so the caller can read the latest value.
 */
package com.dravira.earlyaccess.chat.kit.group.manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnCheckedChanged;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.bean.model.GroupInfo;
import com.dravira.earlyaccess.chat.bean.model.GroupMember;
import com.dravira.earlyaccess.chat.bean.model.ImPermit;
import com.dravira.earlyaccess.chat.kit.group.GroupViewModel;
import com.dravira.earlyaccess.fragment.BaseLoginStateFragment;
import com.dravira.earlyaccess.tracking.events.GroupManageTracker;

public class GroupPermissionFragment extends BaseLoginStateFragment {
    /**
     * Result code 0x55, which is 85 in decimal. It is set on the host activity after every toggle,
     * and the new mask travels in the "permission" extra.
     */
    public final static int RESULT_PERMISSION_CHANGED = 0x55;
    @BindView(R.id.allow_enter)
    Switch allowEnter;
    @BindView(R.id.allow_recall_msg)
    Switch allowRecallMsg;
    @BindView(R.id.allow_mute_member)
    Switch allowMuteMember;
    @BindView(R.id.allow_quit_member)
    Switch allowQuitMember;
    /**
     * This is read back from the "groupInfo" argument in both onCreate and bindViews.
     */
    private GroupInfo groupInfo;
    private GroupViewModel viewModel;
    /**
     * This holds the mask the switches display. onCheckedChanged rewrites it, so each toggle
     * starts from the mask left by the previous one.
     */
    private GroupMember groupMember;

    /**
     * Puts the group in the arguments Bundle under "groupInfo", the key that onCreate and
     * bindViews read back.
     */
    public static GroupPermissionFragment newInstance(GroupInfo mGroupInfo) {
        Bundle args = new Bundle();
        args.putParcelable("groupInfo", mGroupInfo);
        GroupPermissionFragment fragment = new GroupPermissionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_group_permission;
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        groupInfo = getArguments().getParcelable("groupInfo");
        GroupManageTracker.buildGroupManagePageview(groupInfo).setPage("management").commit();
        showContentView();
        // setChecked calls listeners that are already attached, but these calls are not presses.
        // onCheckedChanged therefore drops them and nothing is sent back.
        allowEnter.setChecked(ImPermit.JOIN_GROUP_AUDIT.hasPermit(groupMember.permission));
        allowRecallMsg.setChecked(ImPermit.CANCEL.hasPermit(groupMember.permission));
        allowMuteMember.setChecked(ImPermit.BAN.hasPermit(groupMember.permission));
        allowQuitMember.setChecked(ImPermit.REMOVE.hasPermit(groupMember.permission));
    }

    @OnCheckedChanged({R.id.allow_enter, R.id.allow_recall_msg, R.id.allow_mute_member, R.id.allow_quit_member})
    void onCheckedChanged(CompoundButton button, boolean checked) {
        // Programmatic setChecked calls, such as the ones in bindViews, leave isPressed false.
        // They are ignored here so that filling in the switches does not resend the mask.
        if (!button.isPressed()) {
            return;
        }
        // Starts from the member's current mask so that the bits of the other three permissions
        // are kept.
        long permit = groupMember.permission;
        ImPermit toggledPermit;
        // Each case picks the ImPermit that matches the switch. Checking ORs its code into the
        // mask: for example, mask 0b0001 with code 0b0100 becomes 0b0101.
        switch (button.getId()) {
            case R.id.allow_enter:
                toggledPermit = ImPermit.JOIN_GROUP_AUDIT;
                if (checked) {
                    permit = permit | toggledPermit.code;
                } else {
                    permit = permit ^ toggledPermit.code;
                }
                break;
            case R.id.allow_recall_msg:
                toggledPermit = ImPermit.CANCEL;
                if (checked) {
                    permit = permit | toggledPermit.code;
                } else {
                    permit = permit ^ toggledPermit.code;
                }
                break;
            case R.id.allow_mute_member:
                toggledPermit = ImPermit.BAN;
                if (checked) {
                    permit = permit | toggledPermit.code;
                } else {
                    permit = permit ^ toggledPermit.code;
                }
                break;
            case R.id.allow_quit_member:
                toggledPermit = ImPermit.REMOVE;
                if (checked) {
                    permit = permit | toggledPermit.code;
                } else {
                    permit = permit ^ toggledPermit.code;
                }
                break;
        }
        // Storing the mask on groupMember first means the next toggle builds on this result
        // instead of the starting value.
        groupMember.permission = permit;
        // Sends the whole mask for this member in this group, not just the bit that changed.
        viewModel.setGroupMemberPermission(groupInfo.target, groupMember.memberId, permit);
        // Overwritten on every toggle, so the caller only sees the most recent mask.
        getActivity().setResult(RESULT_PERMISSION_CHANGED, new Intent().putExtra("permission", permit));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupInfo = getArguments().getParcelable("groupInfo");
        groupMember = getArguments().getParcelable("groupMember");
        viewModel = ViewModelProviders.of(this).get(GroupViewModel.class);
    }

    /**
     * Logs a click on the management page, with the event as the action. report calls this with an
     * empty label.
     */
    public void reportEvent(String event, String label) {
        GroupManageTracker.buildGroupManageClick(groupInfo).setPage("management").setLabel(label).setAction(event).commit();
    }

    public void report(String event) {
        reportEvent(event, "");
    }
}
