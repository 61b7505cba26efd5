/*
 * Shows the muted members of a group. bindViews reads groupInfo from the arguments and logs a
 * pageview. initRecyclerView then builds the adapter and subscribes to muted-member results from a
 * fragment-scoped GroupViewModel, turning each success into a sectioned ContactItem list.
 * onActivityResult repeats the same fetch when a mute screen reports success. Kicked-out results
 * hand the group conversation to handleKickedOut, and other failures leave the list as it is.
 */
package com.dravira.earlyaccess.chat.kit.group.manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.bean.model.GroupInfo;
import com.dravira.earlyaccess.chat.kit.contact.UserListAdapter;
import com.dravira.earlyaccess.chat.kit.contact.item.ContactItem;
import com.dravira.earlyaccess.chat.kit.contact.item.DividerItem;
import com.dravira.earlyaccess.chat.kit.contact.pick.viewholder.MuteGroupMemberViewHolder;
import com.dravira.earlyaccess.chat.kit.group.GroupViewModel;
import com.dravira.earlyaccess.chat.kit.group.MuteGroupMemberFragment;
import com.dravira.earlyaccess.fragment.BaseLoginStateFragment;
import com.dravira.earlyaccess.tracking.events.GroupManageTracker;

import java.util.List;

public class GroupMuteFragment extends BaseLoginStateFragment {

    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;

    /**
     * Read in bindViews before initRecyclerView, which needs its target to fetch the muted
     * members.
     */
    private GroupInfo groupInfo;

    private UserListAdapter userListAdapter;

    private void initRecyclerView() {
        userListAdapter = new UserListAdapter(this);
        recyclerView.setAdapter(userListAdapter);
        // Registers MuteGroupMemberViewHolder paired with a DividerItem.
        userListAdapter.registerViewHolder(MuteGroupMemberViewHolder.class, new DividerItem());
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // Scoped to this fragment with of(this), unlike GroupManagerListFragment, which shares the
        // activity's GroupViewModel.
        ViewModelProviders.of(this)
            .get(GroupViewModel.class)
            .getMutedMembers(groupInfo.target, true).observe(this, result -> {
            if (result.isSuccess()) {
                // Results are grouped into sections by ContactItem.buildSectionedList before they
                // reach the adapter.
                List<ContactItem> itemList = ContactItem.buildSectionedList(result.getData());
                userListAdapter.setUsers(itemList);
            } else if (result.isKickedOut(groupInfo.target)) {
                result.handleKickedOut(new Conversation(Conversation.ConversationType.Group, groupInfo.target), getActivity());
            }
        });
    }

    public static GroupMuteFragment newInstance(GroupInfo groupInfo) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("groupInfo", groupInfo);
        GroupMuteFragment fragment = new GroupMuteFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        // This must come before initRecyclerView, which dereferences groupInfo.target.
        groupInfo = getArguments().getParcelable("groupInfo");

        GroupManageTracker.buildGroupManagePageview(groupInfo)
                .setPage("ban_list")
                .commit();

        initRecyclerView();
        // The content view is shown right away, without waiting for the muted-member result.
        showContentView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads on RESULT_MUTE_SUCCESS whatever the requestCode. Each reload registers another
        // observer.
        if (resultCode == MuteGroupMemberFragment.RESULT_MUTE_SUCCESS) {
            // Repeats initRecyclerView's fetch and handling, so a change to one should be made in
            // both.
            ViewModelProviders.of(this)
                .get(GroupViewModel.class)
                .getMutedMembers(groupInfo.target, true).observe(this, result -> {
                if (result.isSuccess()) {
                    List<ContactItem> itemList = ContactItem.buildSectionedList(result.getData());
                    userListAdapter.setUsers(itemList);
                } else if (result.isKickedOut(groupInfo.target)) {
                    result.handleKickedOut(new Conversation(Conversation.ConversationType.Group, groupInfo.target), getActivity());
                }
            });
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_common_recycle;
    }
}
