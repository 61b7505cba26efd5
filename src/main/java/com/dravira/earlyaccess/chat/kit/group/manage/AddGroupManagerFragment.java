/*
 * Shows the members of one group who can still be made managers, lets the user pick some, and
 * submits them as new managers. loadData fetches the group's members, drops managers and system
 * users, and passes the rest to both the shared PickUserViewModel and the list adapter. Selection
 * changes come back through selectionObserver, which keeps selectedMembers and the confirm button
 * in step. The confirm tap sends the picked ids through GroupViewModel, returns them to the
 * calling activity on success, and closes the activity. Both view models come from the activity,
 * so every fragment in that activity gets the same instances.
 */
package com.dravira.earlyaccess.chat.kit.group.manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnClick;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.bean.model.GroupInfo;
import com.dravira.earlyaccess.chat.bean.model.GroupMember;
import com.dravira.earlyaccess.chat.kit.contact.item.ContactItem;
import com.dravira.earlyaccess.chat.kit.contact.pick.PickUserFragment;
import com.dravira.earlyaccess.chat.kit.contact.pick.PickUserViewModel;
import com.dravira.earlyaccess.chat.kit.group.GroupViewModel;
import com.dravira.earlyaccess.chat.kit.user.UserViewModel;
import com.dravira.earlyaccess.support.common.result.ApiResult;
import com.dravira.earlyaccess.chat.kit.toast.AppUtils;
import com.dravira.earlyaccess.tracking.events.GroupManageTracker;
import com.dravira.earlyaccess.util.NetworkUtils;
import com.dravira.earlyaccess.widget.LoadingDialog2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddGroupManagerFragment extends PickUserFragment {

    public static final int REQUEST_CODE_PICK_MANAGER = 0x99;
    /**
     * Set on the host activity only after the server confirms the new managers; the result intent
     * then carries their ids under "memberIds".
     */
    public static final int RESULT_CODE_ADDED = 0x88;

    @BindView(R.id.editLayout)
    View editLayout;
    @BindView(R.id.tv_sure)
    TextView tvSure;
    @BindView(R.id.tv_select_count)
    TextView selectCount;
    @BindView(R.id.checkboxAll)
    CheckBox checkboxAll;
    /**
     * Inflated from empty_viewstub the first time the list turns out empty, then reused.
     */
    private View emptyView;

    /**
     * Replaced as a whole from the view model on every selection change; addManagers reads it when
     * the confirm button is tapped.
     */
    private List<ContactItem> selectedMembers = new ArrayList<>();
    private boolean enabled = true;

    private GroupInfo groupInfo;
    private GroupViewModel groupViewModel;
    /**
     * Size of the member list before managers and system users are filtered out, passed as the
     * total to bindSelectState.
     */
    private int memberCount = 0;

    /**
     * When non-empty, these ids are disabled in the picker instead of the current user; see
     * bindViews.
     */
    private List<String> memberIds;

    /**
     * Stores the group under the "groupInfo" key that onCreate reads back.
     */
    public static AddGroupManagerFragment newInstance(GroupInfo group) {
        Bundle args = new Bundle();
        args.putParcelable("groupInfo", group);
        AddGroupManagerFragment contactListFragment = new AddGroupManagerFragment();
        contactListFragment.setArguments(args);
        return contactListFragment;
    }

    private void showEmptyView() {
        if (getView() == null) {
            return;
        }
        // A ViewStub can be inflated only once, so later calls just show the view that was already
        // created.
        if (emptyView == null) {
            emptyView = ((ViewStub)getView().findViewById(R.id.empty_viewstub)).inflate();
            ImageView imageView = emptyView.findViewById(R.id.emptyImage);
            imageView.setImageResource(R.drawable.empty_no_users);
            TextView textView = emptyView.findViewById(R.id.emptyText);
            textView.setText("暂无可添加的人");
        }
        emptyView.setVisibility(View.VISIBLE);
    }
    /**
     * Registered with observeForever in bindViews, so it is not tied to the fragment lifecycle and
     * must be removed in onDestroy. The item passed in is ignored; the whole selection is read
     * again from the view model each time.
     */
    private Observer<ContactItem> selectionObserver = new Observer<ContactItem>() {
        @Override
        public void onChanged(@Nullable ContactItem item) {
            selectedMembers = pickUserViewModel.getSelectedContacts();
            tvSure.setEnabled(selectedMembers.size() > 0);
            updateSelectCount(selectedMembers.size());
        }
    };

    private void updateSelectCount(int size) {
        bindSelectState(checkboxAll, selectCount, size, memberCount);
    }

    @OnClick(R.id.tv_sure)
    public void onClick(View v) {
        GroupManageTracker.buildGroupManagePageview(groupInfo)
            .setPage("ban_time")
            .commit();
        addManagers(selectedMembers);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupInfo = getArguments().getParcelable("groupInfo");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this removal the observer would stay attached to the activity-scoped view model
        // and keep this fragment reachable after it is destroyed.
        pickUserViewModel.getSelectionChanges().removeObserver(selectionObserver);
    }

    @Override
    protected void bindViews(View contentView) {
        super.bindViews(contentView);
        ActionBar actionBar = getBaseActivity().getSupportActionBar();
        actionBar.setTitle("添加管理员");
        GroupManageTracker.buildGroupManagePageview(groupInfo)
                .setPage("ban_add")
                .commit();

        if (tvSure != null) {
            tvSure.setText("确定");
        }

        groupViewModel = ViewModelProviders.of(getActivity()).get(GroupViewModel.class);

        // Assigns the inherited pickUserViewModel field, which must happen before the observer can
        // be registered on it.
        pickUserViewModel = ViewModelProviders.of(getActivity()).get(PickUserViewModel.class);
        pickUserViewModel.getSelectionChanges().observeForever(selectionObserver);

        // When no member ids were supplied, the current user is the only disabled entry, so they
        // cannot select themselves.
        if (memberIds != null && !memberIds.isEmpty()) {
            pickUserViewModel.setDisabledUserIds(memberIds);
        } else {
            //禁用自己
            UserViewModel userViewModel = ViewModelProviders.of(getActivity()).get(UserViewModel.class);
            List<String> userIds = new ArrayList<>();
            String currentUserId = userViewModel.getCurrentUserId();
            userIds.add(currentUserId);
            pickUserViewModel.setDisabledUserIds(userIds);
        }

        editLayout.setVisibility(View.VISIBLE);
        // Starts disabled; selectionObserver enables it once at least one contact is picked.
        tvSure.setEnabled(false);
        // With the checkbox gone, the count label is given a 16dp left margin; the cast assumes
        // the label sits in a FrameLayout.
        checkboxAll.setVisibility(View.GONE);
        ((FrameLayout.LayoutParams) selectCount.getLayoutParams()).leftMargin = AppUtils.dpToPx(16);
    }

    /**
     * Does nothing for a null or empty selection. Otherwise it shows a non-cancelable loading
     * dialog, collects each picked contact's uid and submits them for the group's target. Whatever
     * the outcome, the dialog is dismissed and the activity finishes; only a true result sets
     * RESULT_CODE_ADDED with the ids, so on failure the caller gets the activity's default result.
     */
    private void addManagers(List<ContactItem> members) {
        if (members == null || members.isEmpty()) {
            return;
        }
        GroupManageTracker.buildGroupManageClick(groupInfo)
            .setPage("ban_add")
            .setCount(String.valueOf(members.size()))
            .setTarget("ban")
            .commit();

        LoadingDialog2 dialog = new LoadingDialog2(getActivity());
        dialog.setMessage("添加中");
        dialog.setCancelable(false);
        dialog.show();

        List<String> memberIds = new ArrayList<>(members.size());
        for (ContactItem item : members) {
            memberIds.add(item.getUserInfo().uid);
        }
        LiveData<Boolean> liveData = groupViewModel.addGroupManagers(groupInfo.target, memberIds);
        liveData.observe(this, success -> {
            dialog.dismiss();
            if (success) {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("memberIds", new ArrayList<>(memberIds));
                getActivity().setResult(RESULT_CODE_ADDED, intent);
            }
            getActivity().finish();
        });
    }


    @Override
    protected void loadData() {

        PickUserViewModel pickUserViewModel = ViewModelProviders.of(getActivity()).get(PickUserViewModel.class);
        GroupViewModel groupViewModel = ViewModelProviders.of(getActivity()).get(GroupViewModel.class);
        boolean wifiConnected = NetworkUtils.isWifiConnected(getActivity());
        LiveData<ApiResult<List<ContactItem>>> liveData = groupViewModel.getGroupMemberItems(groupInfo.target, wifiConnected);
        liveData.observe(this, result -> {
            showContentView();
            if (result.isSuccess()) {
                List<ContactItem> contacts = result.getData();
                if (contacts != null) {
                    memberCount = contacts.size();
                    // Removing through the Iterator lets entries be dropped while walking the list
                    // without a ConcurrentModificationException.
                    Iterator<ContactItem> iterator = contacts.iterator();
                    while (iterator.hasNext()) {
                        ContactItem item = iterator.next();
                        if (GroupMember.isManager(item.getUserInfo().type)) {
                            iterator.remove();
                            continue;
                        }
                        if (GroupMember.isSystemUser(item.getUserInfo().type)) {
                            iterator.remove();
                            continue;
                        }
                    }
                }
                // The empty view shows when loading gave no list or when filtering removed
                // everyone; the possibly null list is still passed on.
                if (contacts == null || contacts.isEmpty()) {
                    showEmptyView();
                }
                pickUserViewModel.setContacts(contacts);
                userListAdapter.setUsers(contacts);
            } else {
                // The only failure acted on is being kicked out of this group, which is handed to
                // the result's own handler with a group conversation for the target.
                if (result.isKickedOut(groupInfo.target)) {
                    Conversation conversation = new Conversation(Conversation.ConversationType.Group, groupInfo.target);
                    result.handleKickedOut(conversation, getActivity());
                }
            }
        });

    }

}
