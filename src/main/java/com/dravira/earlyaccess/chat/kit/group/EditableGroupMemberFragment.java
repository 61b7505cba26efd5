/*
 * Lists the members of a group and, for a user allowed to remove members, offers an edit mode for
 * ticking and removing them. onCreate reads the group and the group member from the arguments.
 * bindViews shows the options menu only with the remove permission, takes the activity-scoped view
 * models and sets the disabled ids. loadData fetches the member items: protected members (the
 * current user and privileged types) are disabled, the rest are enabled only in edit mode, and
 * removable members are counted into totalCount. The menu item flips editMode, and toggleEditMode
 * reapplies it and clears the selection. Confirm opens a dialog whose OK removes the selection
 * through GroupViewModel and, on success, drops those rows and flips edit mode back.
 */
package com.dravira.earlyaccess.chat.kit.group;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.bean.model.GroupInfo;
import com.dravira.earlyaccess.chat.bean.model.GroupMember;
import com.dravira.earlyaccess.chat.bean.model.ImPermit;
import com.dravira.earlyaccess.chat.bean.model.UserInfo;
import com.dravira.earlyaccess.chat.kit.contact.item.ContactItem;
import com.dravira.earlyaccess.chat.kit.contact.pick.PickUserFragment;
import com.dravira.earlyaccess.chat.kit.contact.pick.PickUserViewModel;
import com.dravira.earlyaccess.chat.kit.user.UserViewModel;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.chat.kit.toast.AppUtils;
import com.dravira.earlyaccess.tracking.events.GroupManageTracker;
import com.dravira.earlyaccess.util.ListUtils;
import com.dravira.earlyaccess.util.NetworkUtils;
import com.dravira.earlyaccess.widget.LoadingDialog2;
import com.dravira.earlyaccess.widget.dialog.CommonDialogs;
import com.dravira.earlyaccess.widget.dialog.DialogListenerAdapter;

import java.util.ArrayList;
import java.util.List;

public class EditableGroupMemberFragment extends PickUserFragment {

    @BindView(R.id.checkboxAll)
    CheckBox checkboxAll;
    @BindView(R.id.tv_select_count)
    TextView selectCount;
    @BindView(R.id.editLayout)
    View editLayout;
    @BindView(R.id.tv_sure)
    TextView tvSure;
    private GroupInfo groupInfo;
    private MenuItem editMenuItem;
    /**
     * Starts false, is then set from the "isEditMode" argument when the menu is created, and is
     * flipped by the menu item and by a successful removal.
     */
    private boolean editMode = false;
    private GroupViewModel groupViewModel;
    private List<ContactItem> selectedMembers = new ArrayList<>();
    /**
     * The number of members that can be removed. For example, 10 items including the current user
     * and 2 admins gives 10 - 3 = 7. Select-all compares the selection against it.
     */
    private int totalCount = 0;
    private List<String> memberIds;
    /**
     * Read from the "groupMember" argument and used only for the remove-permission check.
     */
    private GroupMember groupMember;
    /**
     * Registered with observeForever in bindViews and removed in onDestroy.
     */
    private Observer<ContactItem> selectionObserver = new Observer<ContactItem>() {
        @Override
        public void onChanged(@Nullable ContactItem item) {
            selectedMembers = pickUserViewModel.getSelectedContacts();
            tvSure.setEnabled(selectedMembers.size() > 0);
            updateSelectCount(selectedMembers.size());
        }
    };

    /**
     * Uses totalCount, so protected members never count toward the select-all state.
     */
    private void updateSelectCount(int size) {
        bindSelectState(checkboxAll, selectCount, size, totalCount);
    }

    @Override
    protected void loadData() {
        PickUserViewModel pickUserViewModel = ViewModelProviders.of(getActivity()).get(PickUserViewModel.class);
        GroupViewModel groupViewModel = ViewModelProviders.of(getActivity()).get(GroupViewModel.class);
        // The refresh flag is true only while Wi-Fi is connected.
        boolean refresh = NetworkUtils.isWifiConnected(getActivity());
        groupViewModel.getGroupMemberItems(groupInfo.target, refresh)
            .observe(this, listFetchResult -> {
                // Loading is dismissed and content shown before the result is checked, so a
                // failure also clears the spinner.
                dismissLoading();
                showContentView();
                if (listFetchResult.isSuccess()) {
                    List<ContactItem> contactItems = listFetchResult.getData();
                    // The count starts at the list size and drops by one for each protected
                    // member.
                    totalCount = contactItems.size();
                    for (ContactItem contactItem : contactItems) {
                        contactItem.setChecked(false);
                        if (isProtectedMember(contactItem)) {
                            contactItem.setEnabled(false);
                            totalCount--;
                        } else {
                            // Outside edit mode no member can be ticked.
                            contactItem.setEnabled(editMode);
                        }
                    }
                    // The same list goes to both the view model and the adapter, so later changes
                    // to the items are seen by both.
                    pickUserViewModel.setContacts(contactItems);
                    userListAdapter.setUsers(contactItems);
                } else {
                    if (listFetchResult.isKickedOut(groupInfo.target)) {
                        listFetchResult.handleKickedOut(new Conversation(Conversation.ConversationType.Group, groupInfo.target),
                            getActivity());
                    }
                }
            });
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        GroupManageTracker.buildGroupManagePageview(groupInfo).page("member").commit();
        getBaseActivity().getSupportActionBar().setTitle("群成员");

        // onCreateOptionsMenu only runs when this is true, so without the permission the edit item
        // and the "isEditMode" argument have no effect.
        boolean hasPermit = GroupMember.hasPermit(groupInfo, groupMember, ImPermit.REMOVE);
        setHasOptionsMenu(hasPermit);
        groupViewModel = ViewModelProviders.of(getActivity()).get(GroupViewModel.class);
        pickUserViewModel = ViewModelProviders.of(getActivity()).get(PickUserViewModel.class);
        pickUserViewModel.getSelectionChanges().observeForever(selectionObserver);
        // The fragment's memberIds are disabled when present; otherwise only the current user's id
        // is.
        if (memberIds != null && !memberIds.isEmpty()) {
            pickUserViewModel.setDisabledUserIds(memberIds);
        } else {
            UserViewModel userViewModel = ViewModelProviders.of(getActivity()).get(UserViewModel.class);
            List<String> singleMember = new ArrayList<>();
            singleMember.add(userViewModel.getCurrentUserId());
            pickUserViewModel.setDisabledUserIds(singleMember);
        }
    }

    @OnCheckedChanged(R.id.checkboxAll)
    void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.checkboxAll) {
            if (isChecked) {
                selectAll(isChecked);
                selectedMembers = pickUserViewModel.getSelectedContacts();
                tvSure.setEnabled(selectedMembers.size() > 0);
                updateSelectCount(selectedMembers.size());
            } else {
                // Same uncheck rule as the add screen: everything is cleared only when all
                // removable members are selected.
                if (selectedMembers.size() == totalCount) {
                    selectAll(isChecked);
                    selectedMembers.clear();
                    tvSure.setEnabled(false);
                    updateSelectCount(selectedMembers.size());
                }
            }

            GroupManageTracker.buildGroupManageClick(groupInfo).page("member")
                .count(String.valueOf(selectedMembers.size()))
                .status(isChecked ? "1" : "0").element("all").commit();
        }
    }

    @OnClick(R.id.tv_sure)
    public void onClick(View view) {
        // Nothing is removed until the dialog's OK.
        showKickDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSelectable(true);
        groupInfo = getArguments().getParcelable("groupInfo");
        groupMember = getArguments().getParcelable("groupMember");
        // Passes the group on to the superclass.
        setGroupInfo(groupInfo);
    }

    public static EditableGroupMemberFragment newInstance(GroupInfo groupInfo) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("groupInfo", groupInfo);
        EditableGroupMemberFragment fragment = new EditableGroupMemberFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void selectAll(boolean select) {
        List<ContactItem> items = userListAdapter.getUsers();
        // Every item's checked flag is set, including disabled ones, and its enabled state is
        // worked out again with the same rule loadData uses.
        for (ContactItem contactItem : items) {
            contactItem.setChecked(select);
            if (isProtectedMember(contactItem)) {
                contactItem.setEnabled(false);
            } else {
                contactItem.setEnabled(editMode);
            }
        }
        userListAdapter.notifyDataSetChanged();
    }

    private void removeMembers(List<ContactItem> members) {
        LoadingDialog2 dialog2 = new LoadingDialog2(getActivity());
        dialog2.setMessage("删除中");
        dialog2.setCancelable(false);
        dialog2.show();
        // The uids are copied before the call, so they do not depend on later changes to members.
        final ArrayList<String> memberIds = new ArrayList<>(members.size());
        for (ContactItem member : members) {
            memberIds.add(member.getUserInfo().uid);
        }
        groupViewModel.removeGroupMembers(groupInfo, memberIds)
            .observe(this, success -> {
                dialog2.dismiss();
                // On failure only the dialog closes, and the list and selection stay as they were.
                if (success) {
                    Intent result = new Intent();
                    result.putStringArrayListExtra("memberIds", memberIds);
                    // Rows are dropped by ContactItem equality from the adapter's own list.
                    userListAdapter.getUsers().removeAll(members);
                    userListAdapter.notifyDataSetChanged();
                    AppUtils.showToast(AppUtils.getString2(R.string.del_member_success));
                    // Flipping editMode and applying it takes the screen out of edit mode when it
                    // was in it, and clears the selection.
                    editMode = !editMode;
                    toggleEditMode();
                } else {
                    AppUtils.showToast(AppUtils.getString2(R.string.del_member_fail));
                }
            });
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // The menu is cleared so that the edit item is the only one, which makes index 0 that
        // item.
        menu.clear();
        menu.add("编辑");
        editMenuItem = menu.getItem(0);
        editMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        editMenuItem.setOnMenuItemClickListener(item -> {
            editMode = !editMode;
            toggleEditMode();
            return true;
        });
        editMode = getArguments().getBoolean("isEditMode");
        // When the argument is false toggleEditMode is not called, and the layout keeps its
        // inflated state.
        if (editMode) {
            toggleEditMode();
        }
    }

    /**
     * Applies the current edit mode to the layout, the menu item and the list items,
     * and clears the selection.
     */
    private void toggleEditMode() {
        editLayout.setVisibility(this.editMode ? View.VISIBLE : View.GONE);
        // The menu item is null until the menu is created; only then is the title set and the
        // "edit" event logged.
        if (editMenuItem != null) {
            editMenuItem.setTitle(this.editMode ? "取消" : "编辑");
            logEvent("edit");
        }
        List<ContactItem> contactItems = userListAdapter.getUsers();
        // With no members, only the adapter's mode is updated; the count and the selection are
        // left as they are.
        if (contactItems == null || contactItems.isEmpty()) {
            userListAdapter.setEditMode(editMode);
            return;
        }
        // totalCount is recounted with the same rule as loadData, so it stays correct after
        // removals.
        totalCount = contactItems.size();
        for (ContactItem contactItem : contactItems) {
            contactItem.setChecked(false);
            if (isProtectedMember(contactItem)) {
                contactItem.setEnabled(false);
                totalCount--;
            } else {
                contactItem.setEnabled(this.editMode);
            }
        }

        updateSelectCount(0);
        userListAdapter.notifyDataSetChanged();
        selectedMembers.clear();
        tvSure.setEnabled(false);
        // CompoundButton only notifies when the state changes. If the box was checked this fires
        // onCheckedChanged with an empty selection, which clears again only when totalCount is 0
        // but still logs the all-click event.
        checkboxAll.setChecked(false);
        userListAdapter.setEditMode(editMode);
    }

    private void showKickDialog() {
        if (ListUtils.isNullOrEmpty(selectedMembers)) {
            return;
        }
        // The dialog offers the kick option only for a single selection, and the first selected
        // member's display name is passed in for it.
        final boolean singleFinal = selectedMembers.size() == 1;
        String userName = selectedMembers.get(0).getUserInfo().displayName;
        CommonDialogs.showKickOffBlacklist(getContext(), userName, singleFinal, new DialogListenerAdapter() {
            @Override
            public void onOkClick(Dialog dialog) {
                boolean kickOffFromGroup = false;
                if (singleFinal) {
                    // The kick request is sent before removeMembers and does not wait for it.
                    CheckBox checkBox = dialog.findViewById(R.id.cb_kick_off);
                    if (checkBox.isChecked()) {
                        kickOffFromGroup = true;
                        UserInfo userInfo = selectedMembers.get(0).getUserInfo();
                        groupViewModel.kickOff(groupInfo.target, userInfo.uid);
                    }
                }

                // Passes the live selection list; removeMembers copies its uids at once.
                removeMembers(selectedMembers);

                GroupManageTracker.logGroupMemberDeleteClick(groupInfo, kickOffFromGroup, selectedMembers.size());
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with observeForever in bindViews. Without it the observer would outlive the
        // fragment.
        pickUserViewModel.getSelectionChanges().removeObserver(selectionObserver);
    }

    @Override
    @OnFocusChange(R.id.searchEditText)
    public void onSearchEditTextFocusChange(View v, boolean hasFocus) {
        super.onSearchEditTextFocusChange(v, hasFocus);
        if (editMenuItem != null) {
            // Hides the edit item while the search field has focus.
            editMenuItem.setVisible(!hasFocus);
        }
    }

    /**
     * The current user and privileged members cannot be selected for removal.
     */
    private boolean isProtectedMember(ContactItem contactItem) {
        // Compares against the uid from UserInfoController.
        if (contactItem.getUserInfo().uid.equals(UserInfoController.getUidString())) {
            return true;
        }
        // Any of these four member types counts as privileged.
        return GroupMember
            .isType(contactItem.getUserInfo().type, GroupMember.GroupMemberType.SUPER_USER,
                GroupMember.GroupMemberType.ADMIN, GroupMember.GroupMemberType.BIZ_ADMIN,
                GroupMember.GroupMemberType.SYSTEM_USER);
    }

    /**
     * Logs a click on the "member" page with the given element.
     */
    public void logEvent(String eventType) {
        GroupManageTracker.buildGroupManageClick(groupInfo).page("member").element(eventType).commit();
    }

}
