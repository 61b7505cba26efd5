/*
 * Lets the user pick contacts to add to an existing group, on top of the inherited contact picker.
 * onCreate reads the group from the arguments and takes the activity-scoped picker and group view
 * models; loadData and bindViews use the fields it sets. A selection observer, registered with
 * observeForever in onCreate and removed in onDestroy, keeps selectedMembers, the enabled state of
 * the confirm button and the count label in step with the picker. The select-all box does the same
 * by hand. Confirm sends the selected uids to GroupViewModel.addGroupMembers, then sets the
 * activity result and finishes the activity.
 */
package com.dravira.earlyaccess.chat.kit.group;

import android.app.Activity;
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
import com.dravira.earlyaccess.chat.kit.contact.item.ContactItem;
import com.dravira.earlyaccess.chat.kit.contact.pick.PickContactFragment;
import com.dravira.earlyaccess.chat.kit.contact.pick.PickUserFragment;
import com.dravira.earlyaccess.chat.kit.contact.pick.PickUserViewModel;
import com.dravira.earlyaccess.chat.kit.toast.AppUtils;
import com.dravira.earlyaccess.tracking.events.GroupManageTracker;
import com.dravira.earlyaccess.widget.LoadingDialog2;

import java.util.ArrayList;
import java.util.List;

public class AddGroupMemberFragment extends PickContactFragment {

    @BindView(R.id.checkboxAll)
    CheckBox checkboxAll;
    @BindView(R.id.tv_select_count)
    TextView selectCount;
    @BindView(R.id.editLayout)
    View editLayout;
    @BindView(R.id.tv_sure)
    TextView tvSure;
    /**
     * Read from the "groupInfo" argument; its target is the group id passed to every view model
     * call and to the kicked-out handling.
     */
    private GroupInfo groupInfo;
    private GroupViewModel viewModel;
    /**
     * Replaced with the picker's current selection on every change, so it can be the view model's
     * list rather than a private copy; the confirm button submits whatever it holds.
     */
    private List<ContactItem> selectedMembers = new ArrayList<>();
    private Observer<ContactItem> selectionObserver = new Observer<ContactItem>() {
        @Override
        public void onChanged(@Nullable ContactItem item) {
            selectedMembers = pickUserViewModel.getSelectedContacts();
            // The observer outlives the view, and unbind sets tvSure to null, so a selection
            // change after that stops here instead of touching unbound views.
            if (tvSure == null) {
                return;
            }
            tvSure.setEnabled(selectedMembers.size() > 0);
            updateSelectCount(selectedMembers.size());
        }
    };

    /**
     * The total passed on is the picker's selectable count, so members that are already in the
     * group do not count toward the select-all state.
     */
    private void updateSelectCount(int size) {
        bindSelectState(checkboxAll, selectCount, size, pickUserViewModel.getSelectableCount());
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Existing group members are shown as selected and cannot be picked again
        viewModel.getGroupMemberItems(groupInfo.target, false)
            .observe(this, fetchResult -> {
                if (fetchResult.isSuccess()) {
                    List<ContactItem> list = fetchResult.getData();
                    if (list != null && !list.isEmpty()) {
                        // The uids keep the order of the fetched member list.
                        List<String> uids = new ArrayList<>(list.size());
                        for (ContactItem contactItem : list) {
                            uids.add(contactItem.getUserInfo().uid);
                        }
                        pickUserViewModel.setDisabledUserIds(uids);
                        pickUserViewModel.setSelectedUserIds(uids);
                        // The adapter is refreshed by hand because only the picker's id sets
                        // changed, not the adapter's list.
                        userListAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Only the kicked-out case is handled; any other failure leaves the list as
                    // the superclass loaded it.
                    if (fetchResult.isKickedOut(groupInfo.target)) {
                        fetchResult
                            .handleKickedOut(new Conversation(Conversation.ConversationType.Group, groupInfo.target),
                                getActivity());
                    }
                }
            });
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        GroupManageTracker.buildGroupManagePageview(groupInfo).page("group_add_friend").commit();
        editLayout.setVisibility(View.VISIBLE);
        // Stays disabled until at least one contact is selected.
        tvSure.setEnabled(false);
        tvSure.setText("添加");
    }

    @OnCheckedChanged(R.id.checkboxAll)
    void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.checkboxAll) {
            if (isChecked) {
                selectAll(isChecked);
                // The selection is read back from the view model after the items are ticked, so
                // the count reflects what the picker now reports.
                selectedMembers = pickUserViewModel.getSelectedContacts();
                tvSure.setEnabled(selectedMembers.size() > 0);
                updateSelectCount(selectedMembers.size());
            } else {
                // Unchecking clears only when every selectable contact is selected. With 5
                // selectable and 5 selected, all are cleared. With 3 of 5 selected, the picks stay
                // as they are.
                if (selectedMembers.size() == pickUserViewModel.getSelectableCount()) {
                    selectAll(isChecked);
                    selectedMembers.clear();
                    tvSure.setEnabled(false);
                    updateSelectCount(selectedMembers.size());
                }
            }

            // Logged for both directions, with the selection size after the change.
            GroupManageTracker.buildGroupManageClick(groupInfo).page("group_add_friend")
                .count(String.valueOf(selectedMembers.size()))
                .status(isChecked ? "1" : "0").element("all").commit();
        }
    }

    @OnClick(R.id.tv_sure)
    public void onClick(View view) {
        addMembers(selectedMembers);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key must match the one newInstance writes.
        groupInfo = getArguments().getParcelable("groupInfo");
        setSelectable(true);
        // Both view models are taken from the activity, so any other fragment of the same activity
        // that asks for the same class shares them.
        pickUserViewModel = ViewModelProviders.of(getActivity()).get(PickUserViewModel.class);
        // observeForever is not bound to a lifecycle, so the observer is removed by hand in
        // onDestroy.
        pickUserViewModel.getSelectionChanges().observeForever(selectionObserver);
        viewModel = ViewModelProviders.of(getActivity()).get(GroupViewModel.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pickUserViewModel.getSelectionChanges().removeObserver(selectionObserver);
    }

    public static AddGroupMemberFragment newInstance(GroupInfo groupInfo) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("groupInfo", groupInfo);
        AddGroupMemberFragment fragment = new AddGroupMemberFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void selectAll(boolean select) {
        List<ContactItem> items = userListAdapter.getUsers();
        // Only enabled items change, so the disabled existing members stay checked when the box is
        // unticked.
        for (ContactItem contactItem : items) {
            if (contactItem.isEnabled()) {
                contactItem.setChecked(select);
            }
        }
        userListAdapter.notifyDataSetChanged();
    }

    /**
     * Adds the given contacts to the group and closes the screen when done.
     *
     * @param members
     */
    private void addMembers(List<ContactItem> members) {
        // An empty selection does nothing: no tracking event and no dialog.
        if (members == null || members.isEmpty()) {
            return;
        }

        GroupManageTracker.buildGroupManageClick(groupInfo).page("group_add_friend")
            .count(String.valueOf(members.size())).element("add").commit();

        LoadingDialog2 dialog2 = new LoadingDialog2(getActivity());
        dialog2.setMessage("添加中");
        // The dialog cannot be cancelled, so the screen stays blocked until the request reports
        // back.
        dialog2.setCancelable(false);
        dialog2.show();
        if (!members.isEmpty()) {
            final ArrayList<String> memberIds = new ArrayList<>(members.size());
            for (ContactItem member : members) {
                memberIds.add(member.getUserInfo().uid);
            }
            viewModel.addGroupMembers(groupInfo, memberIds).observe(this, success -> {

                // The dialog is closed and the activity finished on both outcomes. Only on success
                // is RESULT_OK set, with the added uids under "memberIds".
                dialog2.dismiss();
                Intent result = new Intent();
                if (success) {
                    result.putStringArrayListExtra("memberIds", memberIds);
                    getActivity().setResult(Activity.RESULT_OK, result);
                    AppUtils.showToast(AppUtils.getString2(R.string.add_member_success));
                } else {
                    AppUtils.showToast(AppUtils.getString2(R.string.add_member_fail));
                }
                getActivity().finish();
            });
        }

    }
}
