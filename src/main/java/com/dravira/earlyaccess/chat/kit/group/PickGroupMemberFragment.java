package com.dravira.earlyaccess.chat.kit.group;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.bean.model.GroupInfo;
import com.dravira.earlyaccess.chat.kit.contact.UserListAdapter;
import com.dravira.earlyaccess.chat.kit.contact.model.ContactItem;
import com.dravira.earlyaccess.chat.kit.contact.pick.PickUserFragment;
import com.dravira.earlyaccess.chat.kit.contact.pick.PickUserViewModel;
import com.dravira.earlyaccess.data.base.result.ResourceResult;
import com.dravira.earlyaccess.util.NetworkHelper;

import java.util.List;

/**
 * Member picker for one group; the group comes from the "groupInfo" argument that newInstance
 * stores.
 */
public class PickGroupMemberFragment extends PickUserFragment {

    private GroupInfo groupInfo;

    public static PickGroupMemberFragment newInstance(GroupInfo groupInfo) {
        Bundle args = new Bundle();
        args.putParcelable("groupInfo", groupInfo);
        PickGroupMemberFragment fragment = new PickGroupMemberFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public UserListAdapter createAdapter() {
        // Checkable mode keeps the parent's adapter; otherwise a plain UserListAdapter bound to
        // this fragment is used.
        if (checkable) {
            return super.createAdapter();
        } else {
            return new UserListAdapter(this);
        }
    }

    @Override
    protected void loadUsers() {
        // Both view models are scoped to the activity, so other fragments of that activity see the
        // same loaded members.
        PickUserViewModel pickUserViewModel = ViewModelProviders.of(getActivity()).get(PickUserViewModel.class);
        GroupViewModel groupViewModel = ViewModelProviders.of(getActivity()).get(GroupViewModel.class);
        // Connectivity is read once, when loading starts, and passed with the member query.
        boolean isConnected = NetworkHelper.isConnected(getActivity());
        groupViewModel.getGroupMembers(groupInfo.target, isConnected).observe(this, (ResourceResult<List<ContactItem>> result) -> {
            showContent();
            if (result.isSuccess()) {
                List<ContactItem> models = result.getData();
                // The view model and the adapter get the same list, so the picker state matches
                // what is shown.
                pickUserViewModel.setUsers(models);
                userListAdapter.setUsers(models);
            } else if (result.isError()) {
                // Errors are handled against this group's conversation.
                result.handleError(new Conversation(Conversation.ConversationType.Group, groupInfo.target), getActivity());
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupInfo = getArguments().getParcelable("groupInfo");
        // Defaults to true when absent; newInstance does not set it.
        checkable = getArguments().getBoolean("checkable", true);
    }
}
