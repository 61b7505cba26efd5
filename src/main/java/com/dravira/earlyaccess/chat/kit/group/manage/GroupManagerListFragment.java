/*
 * Lists a group's owner and managers, and lets the user either remove several managers at once or
 * open one manager's permissions. onCreate reads the group from the arguments. bindViews connects
 * the activity-scoped PickUserViewModel's selection stream to selectionObserver. loadData fetches
 * the members, keeps only the managers, and gives the same rows to both the view model and the
 * adapter. The menu item flips editMode, and refreshEditMode then clears every check and enables
 * rows only in edit mode, so a tap either toggles selection or opens GroupPermissionFragment. The
 * confirm button removes the selection, and the footer opens AddGroupManagerFragment, whose result
 * triggers a reload.
 */
package com.dravira.earlyaccess.chat.kit.group.manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.chat.bean.model.GroupInfo;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.bean.model.GroupMember;
import com.dravira.earlyaccess.chat.bean.model.UserInfo;
import com.dravira.earlyaccess.chat.kit.contact.item.ContactItem;
import com.dravira.earlyaccess.chat.kit.contact.item.ItemBase;
import com.dravira.earlyaccess.chat.kit.contact.pick.PickUserFragment;
import com.dravira.earlyaccess.chat.kit.contact.pick.PickUserViewModel;
import com.dravira.earlyaccess.chat.kit.group.GroupViewModel;
import com.dravira.earlyaccess.chat.kit.user.UserViewModel;
import com.dravira.earlyaccess.chat.kit.toast.AppUtils;
import com.dravira.earlyaccess.fragment.bean.LoadingBean;
import com.dravira.earlyaccess.interlayer.im.model.ModelConverter;
import com.dravira.earlyaccess.tracking.events.GroupManageTracker;
import com.dravira.earlyaccess.widget.LoadingDialog2;

import java.util.ArrayList;
import java.util.List;

public class GroupManagerListFragment extends PickUserFragment {
    /**
     * Request codes that onActivityResult uses to tell the permission-editor result from the
     * add-manager result.
     */
    public static final int REQUEST_EDIT_PERMISSION = 102;
    public static final int REQUEST_ADD_MANAGER = 119;

    @BindView(R.id.editLayout)
    View editLayout;
    @BindView(R.id.tv_sure)
    TextView tvSure;
    @BindView(R.id.tv_select_count)
    TextView selectCount;
    @BindView(R.id.checkboxAll)
    CheckBox checkboxAll;
    @BindView(R.id.searchLinearLayout)
    LinearLayout searchLinearLayout;

    /**
     * Whether rows can be selected for removal. It is set from the isEditMode argument in
     * onCreateOptionsMenu, flipped by the menu item, and flipped back after a successful removal.
     */
    private boolean editMode = false;
    private GroupViewModel groupViewModel;
    private GroupInfo groupInfo;
    private GroupMember groupMember;
    /**
     * Managers from the last successful load, pruned after removals and sent to the add screen as
     * unCheckableMemberIds. It stays null until a load succeeds.
     */
    private List<GroupMember> members;
    /**
     * The row last opened for permission editing. onActivityResult writes the returned permission
     * into its groupMember, so it must be set before REQUEST_EDIT_PERMISSION returns.
     */
    private UserInfo selectedUser;
    /**
     * When this is non-empty, bindViews uses it as the disabled ids. Otherwise only the current
     * user's id is disabled.
     */
    private List<String> selectedMemberIds;
    private MenuItem editMenuItem;
    /**
     * Rows that the confirm button deletes. Each selection change replaces it with the view
     * model's list, and refreshEditMode clears it.
     */
    private List<ContactItem> selectedItems = new ArrayList<>();
    /**
     * Total row count as of the last refreshEditMode. updateSelectCount uses it as the
     * denominator.
     */
    private int userCount = 0;

    /**
     * Registered with observeForever, so it fires even when the fragment is not started. The
     * confirm button is enabled only while at least one row is selected.
     */
    private Observer<ContactItem> selectionObserver = new Observer<ContactItem>() {
        @Override
        public void onChanged(@Nullable ContactItem contactItem) {
            selectedItems = pickUserViewModel.getSelectedContacts();
            tvSure.setEnabled(selectedItems.size() > 0);
            updateSelectCount(selectedItems.size());
        }
    };

    /**
     * Resets the selection to fit the current editMode. The reset runs only when the adapter has
     * rows; with an empty list, userCount and the counter keep their old values. It logs an "edit"
     * click whenever the menu item exists, including the call made from onCreateOptionsMenu.
     */
    private void refreshEditMode() {
        editLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
        if (editMenuItem != null) {
            editMenuItem.setTitle(editMode ? "取消" : "编辑");
            logManageAction("edit");
        }
        List<ContactItem> list = userListAdapter.getUsers();
        if (list != null && !list.isEmpty()) {
            userCount = list.size();
            for (ContactItem contactItem : list) {
                contactItem.setChecked(false);
                // Enabled rows are the ones onUserClick treats as selectable. Disabled rows open
                // the permission editor instead.
                contactItem.setEnabled(editMode);
            }
            updateSelectCount(0);
            userListAdapter.notifyDataSetChanged();
            selectedItems.clear();
            tvSure.setEnabled(false);
            checkboxAll.setChecked(false);
        }
    }

    /**
     * For example, 2 rows selected out of 5 passes (2, 5) to the parent's bindSelectState.
     */
    private void updateSelectCount(int size) {
        bindSelectState(checkboxAll, selectCount, size, userCount);
    }

    @Override
    public void registerViewHolders() {
        registerViewHolder(AddGroupManagerViewHolder.class, new ItemBase());
    }

    @Override
    protected void loadData() {
        // Uses the activity-scoped GroupViewModel. On failure it only ends the loading view, and
        // if the user was removed from the group it hands the group conversation to
        // handleKickedOut, leaving the current rows untouched.
        ViewModelProviders.of(getActivity())
                .get(GroupViewModel.class)
                .getGroupMembers(groupInfo.target, true)
                .observe(GroupManagerListFragment.this, result -> {
                    showContentView();
                    if (!result.isSuccess()) {
                        if (result.isKickedOut(groupInfo.target)) {
                            result.handleKickedOut(new Conversation(Conversation.ConversationType.Group, groupInfo.target), getActivity());
                        }
                        return;
                    }
                    // Only the owner and the managers are listed.
                    List<GroupMember> groupMembers = new ArrayList<>();
                    if (result.getData() != null) {
                        for (GroupMember member : result.getData()) {
                            if (GroupMember.isManager(member)) {
                                groupMembers.add(member);
                            }
                        }
                    }
                    // members holds managers only, so onFooterClick marks exactly the current
                    // managers as uncheckable.
                    members = groupMembers;
                    List<UserInfo> list = ModelConverter.toUserInfoList(groupMembers);
                    List<ContactItem> items = new ArrayList<>(list.size());
                    for (UserInfo userInfo : list) {
                        ContactItem item = new ContactItem(userInfo);
                        item.setChecked(false);
                        // New rows take the current editMode, so a reload during edit keeps them
                        // selectable but clears every check.
                        item.setEnabled(editMode);
                        items.add(item);
                    }
                    // The view model tracks selection over these rows and the adapter renders
                    // them. Both get the same list.
                    pickUserViewModel.setContacts(items);
                    userListAdapter.setUsers(items);
                });
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        // Logs one manage_setting pageview each time the views are bound.
        GroupManageTracker.buildGroupManagePageview(groupInfo).setPage("manage_setting").commit();

        getBaseActivity().getSupportActionBar().setTitle("管理员设置");
        setHasOptionsMenu(true);
        usersRecyclerView.setPadding(0, 0, 0, 0);
        searchLinearLayout.setVisibility(View.GONE);
        groupViewModel = ViewModelProviders.of(getActivity()).get(GroupViewModel.class);

        pickUserViewModel = ViewModelProviders.of(getActivity()).get(PickUserViewModel.class);
        // Paired with removeObserver in onDestroy, because observeForever does not follow the
        // lifecycle.
        pickUserViewModel.getSelectionChanges().observeForever(selectionObserver);
        if (selectedMemberIds != null && !selectedMemberIds.isEmpty()) {
            pickUserViewModel.setDisabledUserIds(selectedMemberIds);
        } else {
            UserViewModel userViewModel = ViewModelProviders.of(getActivity()).get(UserViewModel.class);
            List<String> disableUserIds = new ArrayList<>();
            disableUserIds.add(userViewModel.getCurrentUserId());
            pickUserViewModel.setDisabledUserIds(disableUserIds);
        }

        // The select-all checkbox is hidden, and the counter's existing layout params get a 16dp
        // left margin in place.
        checkboxAll.setVisibility(View.GONE);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) selectCount.getLayoutParams();
        params.leftMargin = AppUtils.dpToPx(16);


        // On any GroupViewModel error it shows the error view. Tapping that view hides it and
        // switches the screen to the loading state.
        groupViewModel.observeError(this, result -> {
            showContentView();
            View errorView = view.findViewById(R.id.error_view);
            if (errorView != null) {
                errorView.setVisibility(View.VISIBLE);
                errorView.setOnClickListener((v) -> {
                    errorView.setVisibility(View.GONE);
                    showState(new LoadingBean());
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_PERMISSION_CHANGED writes the returned permission into the member tapped in
        // onUserClick. A missing extra yields 0. selectedUser must have been set before this screen
        // was launched.
        if (requestCode == REQUEST_EDIT_PERMISSION && resultCode == GroupPermissionFragment.RESULT_PERMISSION_CHANGED) {
            if (data == null) {
                return;
            }
            long permission = data.getLongExtra("permission", 0);
            selectedUser.groupMember.permission = permission;
            userListAdapter.notifyDataSetChanged();
        }
        // RESULT_CODE_ADDED from the add screen reloads the member list.
        if (requestCode == REQUEST_ADD_MANAGER && resultCode == AddGroupManagerFragment.RESULT_CODE_ADDED) {
            loadData();
        }
    }

    /**
     * The confirm button lives in editLayout and is enabled only while the selection is non-empty.
     * Deletion is therefore reached only in edit mode with at least one row.
     */
    @OnClick(R.id.tv_sure)
    public void onClick(View view) {
        deleteMembers(selectedItems);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance puts only groupInfo, so groupMember is null for fragments built that way. It
        // is passed unchanged to the add screen.
        groupInfo = getArguments().getParcelable("groupInfo");
        groupMember = getArguments().getParcelable("groupMember");
        setGroupInfo(groupInfo);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Clearing first leaves the single added item at index 0, which getItem(0) relies on.
        menu.clear();
        menu.add("编辑");
        editMenuItem = menu.getItem(0);
        editMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        editMenuItem.setOnMenuItemClickListener(item -> {
            editMode = !editMode;
            refreshEditMode();
            return true;
        });

        // Each time the menu is created, editMode is reset from the argument. refreshEditMode runs
        // only when that argument is true.
        editMode = getArguments().getBoolean("isEditMode");
        if (editMode) {
            refreshEditMode();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the observer added with observeForever in bindViews. Otherwise it would outlive
        // the fragment.
        pickUserViewModel.getSelectionChanges().removeObserver(selectionObserver);
    }

    @Override
    @OnFocusChange(R.id.searchEditText)
    public void onSearchEditTextFocusChange(View v, boolean hasFocus) {
        super.onSearchEditTextFocusChange(v, hasFocus);
        // The edit item is hidden while the search field has focus.
        if (editMenuItem != null) {
            editMenuItem.setVisible(!hasFocus);
        }
    }

    public static GroupManagerListFragment newInstance(GroupInfo groupInfo) {
        Bundle args = new Bundle();
        args.putParcelable("groupInfo", groupInfo);
        GroupManagerListFragment fragment = new GroupManagerListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows a non-cancelable dialog and sends the selected uids to removeGroupManagers. On success
     * it drops the rows, prunes members, and leaves edit mode. On failure it keeps the selection
     * and edit mode, and only shows a toast.
     */
    private void deleteMembers(List<ContactItem> contactItems) {
        LoadingDialog2 loadingDialog = new LoadingDialog2(getActivity());
        loadingDialog.setMessage("删除中");
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        ArrayList<String> memberIds = new ArrayList<>(contactItems.size());
        for (ContactItem contactItem : contactItems) {
            memberIds.add(contactItem.getUserInfo().uid);
        }
        groupViewModel.removeGroupManagers(groupInfo.target, memberIds).observe(this, success -> {
            loadingDialog.dismiss();
            if (success) {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("memberIds", memberIds);
                // The rows are the same ContactItem objects taken from the selection, so removeAll
                // drops exactly those from the adapter's list.
                userListAdapter.getUsers().removeAll(contactItems);
                if (members != null) {
                    List<GroupMember> remaining = new ArrayList<>(members.size());
                    for (GroupMember member : members) {
                        // Matches each member's memberId against the removed uids. For example,
                        // removing uid "a" from [a, b] leaves [b].
                        if (!memberIds.contains(member.memberId)) {
                            remaining.add(member);
                        }
                    }
                    members = remaining;
                }
                userListAdapter.notifyDataSetChanged();
                AppUtils.showToast(AppUtils.getString2(R.string.del_group_manager_success));
                // Deletion happens only in edit mode, so this flip turns editMode from true to
                // false, and refreshEditMode hides the edit bar.
                editMode = !editMode;
                refreshEditMode();
            } else {
                AppUtils.showToast(AppUtils.getString2(R.string.del_group_manager_fail));
            }
        });
    }

    /**
     * Logs a manage_setting click with the given action: "edit", "manage" or "add".
     */
    public void logManageAction(String action) {
        GroupManageTracker.buildGroupManageClick(groupInfo)
                .setPage("manage_setting")
                .setAction(action)
                .commit();
    }

    @Override
    public void onUserClick(ContactItem contactItem) {
        // A row is enabled only in edit mode. setContactSelected returns false when the selection
        // limit would be exceeded, and a toast then reports it.
        if (contactItem.isEnabled()) {
            if (!pickUserViewModel.setContactSelected(contactItem, !contactItem.isChecked())) {
                Toast.makeText(getActivity(), "选人超限", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        logManageAction("manage");
        // selectedUser is stored before the launch so that onActivityResult can write the new
        // permission back into this row.
        selectedUser = contactItem.getUserInfo();
        Intent intent = ToolBarActivity.newIntent(getActivity(), GroupPermissionFragment.class);
        intent.putExtra("groupInfo", groupInfo);
        intent.putExtra("groupMember", selectedUser.groupMember);
        intent.putExtra("title", selectedUser.displayName);

        startActivityForResult(intent, REQUEST_EDIT_PERMISSION);
    }

    @Override
    public void onFooterClick(int index) {
        // The index is ignored. Existing managers are sent as unCheckableMemberIds only when the
        // list is non-empty.
        Intent intent = ToolBarActivity.newIntent(getContext(), AddGroupManagerFragment.class);
        intent.putExtra("groupInfo", groupInfo);
        intent.putExtra("groupMember", groupMember);
        logManageAction("add");
        if (members != null && !members.isEmpty()) {
            ArrayList<String> memberIds = new ArrayList<>(members.size());
            for (GroupMember groupMember : members) {
                memberIds.add(groupMember.memberId);
            }
            intent.putStringArrayListExtra("unCheckableMemberIds", memberIds);
        }
        startActivityForResult(intent, REQUEST_ADD_MANAGER);
    }
}
