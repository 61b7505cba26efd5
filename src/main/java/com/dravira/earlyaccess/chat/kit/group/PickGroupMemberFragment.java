/*
 * Shows a group's members as a pickable user list. onCreate reads the group and the checkable flag
 * from the arguments, and loadData asks the activity-scoped GroupViewModel for member items of the
 * group's target, passing whether the network is connected. A successful result goes both to the
 * activity-scoped PickUserViewModel, which other fragments of the same activity share, and to the
 * list adapter. A kicked-out result is handed off with a group Conversation built from the same
 * target.
 */
package com.dravira.earlyaccess.chat.kit.group;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.bean.model.GroupInfo;
import com.dravira.earlyaccess.chat.kit.contact.UserListAdapter;
import com.dravira.earlyaccess.chat.kit.contact.item.ContactItem;
import com.dravira.earlyaccess.chat.kit.contact.pick.PickUserFragment;
import com.dravira.earlyaccess.chat.kit.contact.pick.PickUserViewModel;
import com.dravira.earlyaccess.support.common.result.ApiResult;
import com.dravira.earlyaccess.util.NetworkHelper;

import java.util.List;

public class PickGroupMemberFragment extends PickUserFragment {

    private GroupInfo groupInfo;
    /** From the "checkable" argument: rows with check boxes (default) or plain rows. */
    private boolean checkable = true;

    public static PickGroupMemberFragment newInstance(GroupInfo groupInfo) {
        Bundle args = new Bundle();
        args.putParcelable("groupInfo", groupInfo);
        PickGroupMemberFragment fragment = new PickGroupMemberFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public UserListAdapter createAdapter() {
        // A non-checkable list gets a bare UserListAdapter bound to this fragment instead of the
        // parent's adapter.
        if (checkable) {
            return super.createAdapter();
        } else {
            return new UserListAdapter(this);
        }
    }

    @Override
    protected void loadData() {
        PickUserViewModel pickUserViewModel = ViewModelProviders.of(getActivity()).get(PickUserViewModel.class);
        GroupViewModel groupViewModel = ViewModelProviders.of(getActivity()).get(GroupViewModel.class);
        boolean isConnected = NetworkHelper.isConnected(getActivity());
        groupViewModel.getGroupMemberItems(groupInfo.target, isConnected).observe(this, (ApiResult<List<ContactItem>> result) -> {
            // The content view is shown whatever the outcome; failures other than being kicked out
            // do nothing more.
            showContentView();
            if (result.isSuccess()) {
                List<ContactItem> models = result.getData();
                pickUserViewModel.setContacts(models);
                userListAdapter.setUsers(models);
            } else if (result.isKickedOut(groupInfo.target)) {
                result.handleKickedOut(new Conversation(Conversation.ConversationType.Group, groupInfo.target), getActivity());
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadData reads groupInfo.target, so it depends on this having been set here.
        groupInfo = getArguments().getParcelable("groupInfo");
        checkable = getArguments().getBoolean("checkable", true);
    }
}
