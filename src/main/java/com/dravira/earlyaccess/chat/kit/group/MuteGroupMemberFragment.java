/*
 * Lets a group manager select members and mute them for a chosen period. onCreate reads the
 * GroupInfo argument. bindViews sets the title, shows the edit bar, disables the current user, and
 * attaches a forever observer to the shared PickUserViewModel; the observer keeps selectedMembers,
 * the confirm button and the count label in step. loadData fetches member items, locks members who
 * cannot be muted as checked and disabled, and counts the rest in selectableCount. Confirm opens a
 * duration picker whose choice flows into muteMembers, which reports RESULT_MUTE_SUCCESS or
 * RESULT_MUTE_FAILURE and finishes the activity. Tracking events are committed at the page view,
 * select-all, the duration choice and the mute.
 */
package com.dravira.earlyaccess.chat.kit.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.bean.model.GroupInfo;
import com.dravira.earlyaccess.chat.bean.model.GroupMember;
import com.dravira.earlyaccess.chat.kit.contact.item.ContactItem;
import com.dravira.earlyaccess.chat.kit.contact.pick.PickUserFragment;
import com.dravira.earlyaccess.chat.kit.contact.pick.PickUserViewModel;
import com.dravira.earlyaccess.chat.kit.user.UserViewModel;
import com.dravira.earlyaccess.chat.kit.toast.AppUtils;
import com.dravira.earlyaccess.tracking.events.GroupManageTracker;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.util.NetworkUtils;
import com.dravira.earlyaccess.widget.LoadingDialog2;
import com.dravira.earlyaccess.widget.dialog.CommonDialogs;

import java.util.ArrayList;
import java.util.List;

public class MuteGroupMemberFragment extends PickUserFragment {
    /**
     * Set as the activity result. On success the muted uids are attached under "memberIds"; on
     * failure no data is attached.
     */
    public static final int RESULT_MUTE_SUCCESS = 0x88;
    public static final int RESULT_MUTE_FAILURE = 0x99;

    public static MuteGroupMemberFragment newInstance(GroupInfo groupInfo) {
        Bundle args = new Bundle();
        args.putParcelable("groupInfo", groupInfo);
        MuteGroupMemberFragment muteGroupMemberFragment = new MuteGroupMemberFragment();
        muteGroupMemberFragment.setArguments(args);
        return muteGroupMemberFragment;
    }

    @BindView(R.id.editLayout)
    View editLayout;
    @BindView(R.id.tv_sure)
    TextView tvSure;
    @BindView(R.id.tv_select_count)
    TextView selectCount;
    @BindView(R.id.checkboxAll)
    CheckBox checkboxAll;
    private GroupInfo groupInfo;
    /**
     * Replaced by the view model's selected list on every selection change and on select-all;
     * muteMembers sends whatever it holds when a duration is chosen.
     */
    private List<ContactItem> selectedMembers = new ArrayList<>();
    private GroupViewModel groupViewModel;
    private List<String> selectedUserIds;
    private boolean selectable = true;
    /**
     * The number of loaded members that can still be picked: the list size minus each locked item.
     * It feeds the count label and decides whether unchecking select-all clears the selection.
     */
    private int selectableCount = 0;

    private void updateSelectCount(int size) {
        bindSelectState(checkboxAll, selectCount, size, selectableCount);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupInfo = getArguments().getParcelable("groupInfo");
    }

    @OnClick(R.id.tv_sure)
    public void onClick(View view) {

        // A page view is logged on every tap of the confirm button, before the dialog appears.
        GroupManageTracker.buildGroupManagePageview(groupInfo).column("ban_time").commit();

        CommonDialogs.showSelectionByResource(getActivity(),
                getString(R.string.mute_member_time),
                R.array.mute_member_time,
                (dialog, which) -> {

                    String manageId = "";
                    int time = 0;
                    // Maps the dialog index to minutes, matching the tracking labels: 0→5, 1→60,
                    // 2→24*60=1440, 3→10080, 4→43200. Any other index leaves time at 0 and
                    // manageId empty, and muteMembers is still called.
                    switch (which) {
                        case 0:
                            time = 5;
                            manageId = "5m";
                            break;
                        case 1:
                            time = 60;
                            manageId = "1h";
                            break;
                        case 2:
                            time = 24 * 60;
                            manageId = "1d";
                            break;
                        case 3:
                            time = 7 * 24 * 60;
                            manageId = "7d";
                            break;
                        case 4:
                            time = 30 * 24 * 60;
                            manageId = "30d";
                            break;
                    }

                    GroupManageTracker.buildGroupManageClick(groupInfo).column("ban_time").value(manageId).item("confirm").commit();

                    // muteMembers returns at once when the current selection is empty, so nothing
                    // is sent for an empty pick.
                    muteMembers(selectedMembers, time);
                });
    }

    @OnCheckedChanged(R.id.checkboxAll)
    void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.checkboxAll) {
            boolean isAll = false;
            if (isChecked) {
                // Checks every selectable item first, then re-reads the selection from the view
                // model, so locked items only count if the view model reports them.
                selectAll(true);
                selectedMembers = pickUserViewModel.getSelectedContacts();
                tvSure.setEnabled(selectedMembers.size() > 0);
                updateSelectCount(selectedMembers.size());
                isAll = true;
            } else {
                // Unchecking clears only when every selectable member is selected. With
                // selectableCount 10 and 9 selected, the current picks stay untouched.
                if (selectedMembers.size() == selectableCount) {
                    selectAll(false);
                    selectedMembers.clear();
                    tvSure.setEnabled(false);
                    updateSelectCount(selectedMembers.size());
                }
            }

            // Logged on both check and uncheck: the count is the selection after the change, and
            // the value is "1" only for a check.
            GroupManageTracker.buildGroupManageClick(groupInfo).column("ban_add").count("" + selectedMembers.size()).value(isAll ? "1" : "0").item("all").commit();
        }
    }

    @Override
    protected void bindViews(View rootView) {
        super.bindViews(rootView);

        getBaseActivity().getSupportActionBar().setTitle("群成员");

        GroupManageTracker.buildGroupManagePageview(groupInfo).column("ban_add").commit();

        if (tvSure != null) {
            tvSure.setText("禁言");
        }

        groupViewModel = ViewModelProviders.of(getActivity()).get(GroupViewModel.class);

        pickUserViewModel = ViewModelProviders.of(getActivity()).get(PickUserViewModel.class);
        // This is a forever observer that is not tied to the lifecycle; onDestroy removes it.
        pickUserViewModel.getSelectionChanges().observeForever(selectionObserver);

        if (selectedUserIds != null && !selectedUserIds.isEmpty()) {
            // 禁用已选成员
            pickUserViewModel.setDisabledUserIds(selectedUserIds);
            pickUserViewModel.setSelectedUserIds(selectedUserIds);
        } else {
            UserViewModel userViewModel = ViewModelProviders.of(getActivity()).get(UserViewModel.class);
            List<String> ids = new ArrayList<>();
            ids.add(userViewModel.getCurrentUserId());
            pickUserViewModel.setDisabledUserIds(ids);
            pickUserViewModel.setSelectedUserIds(selectedUserIds);
        }
        editLayout.setVisibility(View.VISIBLE);
        // Confirm stays disabled until the selection observer sees at least one selected member.
        tvSure.setEnabled(false);
    }

    /**
     * Ignores the changed item and re-reads the whole selection, so the button and the count
     * always reflect the view model's current list.
     */
    private Observer<ContactItem> selectionObserver = new Observer<ContactItem>() {
        @Override
        public void onChanged(@Nullable ContactItem item) {
            selectedMembers = pickUserViewModel.getSelectedContacts();
            tvSure.setEnabled(selectedMembers.size() > 0);
            updateSelectCount(selectedMembers.size());
        }
    };

    @Override
    protected void loadData() {
        // These locals come from the activity scope, so they are the same instances that bindViews
        // stored in the fields.
        PickUserViewModel pickUserViewModel = ViewModelProviders.of(getActivity()).get(PickUserViewModel.class);
        final GroupViewModel groupViewModel = ViewModelProviders.of(getActivity()).get(GroupViewModel.class);
        boolean wifiConnected = NetworkUtils.isWifiConnected(getActivity());
        groupViewModel.getGroupMemberItems(groupInfo.target, wifiConnected).observe(this, listApiResult -> {
            showContentView();
            if (listApiResult.isSuccess()) {
                List<ContactItem> contactItems = listApiResult.getData();
                // Null data returns without touching selectableCount or the list.
                if (null == contactItems) {
                    return;
                }

                // Example: 20 items, where the current user, 2 admins and 3 already-muted members
                // are locked, leave selectableCount at 14.
                selectableCount = contactItems.size();

                for (ContactItem item : contactItems) {
                    //根据用户当前的类型和用户的屏蔽状态确定选项是否可选中
                    item.setChecked(false);
                    if (isUnselectable(item)) {
                        item.setEnabled(false);
                        item.setChecked(true);

                        selectableCount--;
                    } else {
                        item.setEnabled(selectable);
                    }
                }

                // The view model and the adapter share one list, so later setChecked calls in
                // selectAll affect both.
                pickUserViewModel.setContacts(contactItems);
                userListAdapter.setUsers(contactItems);
            } else if (listApiResult.isKickedOut(groupInfo.target)) { // removed from group
                listApiResult.handleKickedOut(new Conversation(Conversation.ConversationType.Group, groupInfo.target), getActivity());
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pickUserViewModel.getSelectionChanges().removeObserver(selectionObserver);
    }

    /**
     * Whatever the argument, locked items end checked and disabled, so clearing the selection
     * still shows them ticked.
     */
    private void selectAll(boolean selected) {
        List<ContactItem> items = userListAdapter.getUsers();

        for (ContactItem item : items) {
            item.setChecked(selected);

            if (isUnselectable(item)) {
                item.setEnabled(false);
                item.setChecked(true);
            } else {
                item.setEnabled(selectable);
            }
        }

        userListAdapter.notifyDataSetChanged();
    }

    private void muteMembers(List<ContactItem> itemList, int time) {
        // An empty or null list returns before any tracking, dialog or request.
        if (null == itemList || itemList.isEmpty()) {
            return;
        }

        GroupManageTracker.buildGroupManageClick(groupInfo).column("ban_add").count("" + itemList.size()).item("ban").commit();


        // The dialog cannot be cancelled, so the screen stays blocked until the mute result
        // arrives and dismisses it.
        LoadingDialog2 loadingDialog2 = new LoadingDialog2(getActivity());
        loadingDialog2.setMessage("禁言中");
        loadingDialog2.setCancelable(false);
        loadingDialog2.show();

        // The same uid list is sent to the server and returned in the success intent.
        ArrayList<String> userIds = new ArrayList<>(itemList.size());
        for (ContactItem contactItem : itemList) {
            userIds.add(contactItem.getUserInfo().uid);
        }

        // Both outcomes dismiss the dialog, set a result code, toast and finish the activity.
        groupViewModel.muteGroupMembers(groupInfo.target, true, userIds, time).observe(this, success -> {
            loadingDialog2.dismiss();
            if (success) {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("memberIds", userIds);
                getActivity().setResult(RESULT_MUTE_SUCCESS, intent);
                AppUtils.showToast(AppUtils.getString2(R.string.mute_member_success));
            } else {
                getActivity().setResult(RESULT_MUTE_FAILURE);
                AppUtils.showToast(AppUtils.getString2(R.string.mute_member_fail));
            }
            getActivity().finish();
        });
    }

    /**
     * Checks run in order: the logged-in user, then a member whose type is one of the four
     * privileged types, then a member already flagged as silenced. Any match locks the row.
     */
    private boolean isUnselectable(ContactItem item) {
        if (item.getUserInfo().uid.equals(UserInfoController.getUidString())) {
            return true;
        }

        if (GroupMember.isType(item.getUserInfo().type, GroupMember.GroupMemberType.SUPER_USER,
                GroupMember.GroupMemberType.ADMIN, GroupMember.GroupMemberType.BIZ_ADMIN, GroupMember.GroupMemberType.SYSTEM_USER)) {
            return true;
        }

        return item.getUserInfo().silented;
    }
}
