/*
 * Shows every member of the group passed in the "groupInfo" argument as a five-column grid.
 * Members come from the activity-scoped GroupViewModel and are fetched again each time the
 * UserViewModel's user list emits, so user-info changes refresh the grid. onCreate reads
 * groupInfo, which loadMembers needs for the group id. Member taps are received but do nothing.
 */
package com.dravira.earlyaccess.chat.kit.group;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.interlayer.im.model.ModelConverter;
import com.dravira.earlyaccess.chat.bean.model.GroupInfo;
import com.dravira.earlyaccess.chat.bean.model.UserInfo;
import com.dravira.earlyaccess.chat.kit.user.UserViewModel;
import com.dravira.earlyaccess.fragment.BaseFragment;

public class GroupMemberListFragment extends BaseFragment implements GroupMemberListAdapter.OnMemberClickListener {
    @BindView(R.id.memberRecyclerView)
    RecyclerView memberRecyclerView;

    private GroupMemberListAdapter memberAdapter;
    private GroupInfo groupInfo;

    private void loadMembers() {
        // Each call observes a new LiveData from getGroupMembers. On failure the content view is
        // still shown, but the grid keeps its previous members.
        ViewModelProviders.of(getActivity()).get(GroupViewModel.class).getGroupMembers(groupInfo.target, true).observe(this, result -> {
            showContentView();
            if (!result.isSuccess()) {
                return;
            }
            // The whole list is replaced and fully refreshed, because setMembers does not notify
            // the adapter itself.
            memberAdapter.setMembers(ModelConverter.toUserInfoList(result.getData()));
            memberAdapter.notifyDataSetChanged();
        });
    }

    public static GroupMemberListFragment newInstance(GroupInfo groupInfo) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("groupInfo", groupInfo);
        GroupMemberListFragment groupMemberListFragment = new GroupMemberListFragment();
        groupMemberListFragment.setArguments(bundle);
        return groupMemberListFragment;
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        ButterKnife.bind(this, view);

        memberAdapter = new GroupMemberListAdapter();
        // Five avatars per row.
        memberRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        memberRecyclerView.setAdapter(memberAdapter);
        memberAdapter.setOnMemberClickListener(this);
        // Any change to the user list triggers a fresh member fetch, so names and avatars stay
        // current.
        ViewModelProviders.of(this).get(UserViewModel.class).getUsers().observe(this, users -> {
            loadMembers();
        });
        // Starts the first fetch without waiting for the user list to emit.
        loadMembers();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.groupInfo = getArguments().getParcelable("groupInfo");
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.group_member_list;
    }


    /**
     * Empty, so taps on member avatars have no effect here.
     */
    @Override
    public void onMemberClick(UserInfo userInfo) {
    }
}
