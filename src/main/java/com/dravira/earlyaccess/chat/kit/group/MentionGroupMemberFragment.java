/*
 * Lets the user pick one group member to mention and hands the choice back to the calling activity
 * as its result. onCreate reads the GroupInfo argument and an activity-scoped GroupViewModel.
 * bindViews attaches a forever observer to the shared PickUserViewModel's selection stream, and
 * onDestroy removes it. loadData fetches the members, drops the current user, flags the rest, and
 * builds a sectioned list that may start with an "everyone" entry; the list goes to both the
 * adapter and the pick view model. A pick sets RESULT_OK with the uid and a mentionAll flag, then
 * finishes the activity.
 */
package com.dravira.earlyaccess.chat.kit.group;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.bean.model.GroupInfo;
import com.dravira.earlyaccess.chat.bean.model.GroupMember;
import com.dravira.earlyaccess.chat.bean.model.UserInfo;
import com.dravira.earlyaccess.chat.kit.contact.UserListAdapter;
import com.dravira.earlyaccess.chat.kit.contact.item.ContactItem;
import com.dravira.earlyaccess.chat.kit.contact.pick.PickUserFragment;
import com.dravira.earlyaccess.chat.kit.contact.pick.PickUserViewModel;
import com.dravira.earlyaccess.chat.kit.utils.GroupMemberUtils;
import com.dravira.earlyaccess.fragment.bean.LoadingBean;
import com.dravira.earlyaccess.interlayer.im.model.ModelConverter;
import com.dravira.earlyaccess.module.user.UserInfoController;

import java.util.List;

public class MentionGroupMemberFragment extends PickUserFragment {
    /**
     * Build instances through this factory or pass the same "groupInfo" argument, because onCreate
     * reads it back from getArguments.
     */
    public static MentionGroupMemberFragment newInstance(GroupInfo groupInfo) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("groupInfo", groupInfo);
        MentionGroupMemberFragment fragment = new MentionGroupMemberFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private GroupInfo groupInfo;
    private GroupViewModel groupViewModel;

    /**
     * Null selections are ignored. A real pick ends the screen through onUserPicked.
     */
    private Observer<ContactItem> selectionObserver = item -> {
        if (item != null) onUserPicked(item);
    };

    @Override
    public UserListAdapter createAdapter() {
        return new UserListAdapter(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupInfo = getArguments().getParcelable("groupInfo");
        // The model is scoped to the activity, so this fragment shares the same GroupViewModel
        // instance with anything else that fetches it from the same activity.
        groupViewModel = ViewModelProviders.of(getActivity()).get(GroupViewModel.class);
    }

    @Override
    protected void bindViews(View rootView) {
        super.bindViews(rootView);
        // Reassigns the inherited pickUserViewModel field to the activity-scoped instance before
        // observing it, so loadMembers and onDestroy work on that same object.
        pickUserViewModel = ViewModelProviders.of(getActivity()).get(PickUserViewModel.class);
        // observeForever ignores this fragment's lifecycle, which is why onDestroy must remove the
        // observer to stop picks from arriving afterwards.
        pickUserViewModel.getSelectionChanges().observeForever(selectionObserver);
    }

    @Override
    protected void loadData() {
        loadMembers();
    }

    private void loadMembers() {

        // observe(this, ...) delivers results only while the fragment is at least started. The
        // callback shows content before checking success, so the loading state ends on both
        // outcomes.
        groupViewModel.getGroupMembers(groupInfo.target, true).observe(this, apiResult -> {
            showContentView();
            if (apiResult.isSuccess()) {
                List<UserInfo> users = ModelConverter.toUserInfoList(apiResult.getData());
                boolean isManager = false;
                UserInfo self = null;
                //排除当前用户
                for (UserInfo userInfo : users) {
                    if (userInfo.uid.equals(UserInfoController.getUidString())) {
                        self = userInfo;
                        isManager = GroupMember.isManager(userInfo.type);
                    } else {
                        GroupMemberUtils.fillMemberFlags(userInfo, groupInfo.anonymous, GroupMember.isAdmin(userInfo.type));
                    }
                }
                if (self != null) {
                    // The removal happens after the loop; removing inside the for-each would throw
                    // ConcurrentModificationException.
                    users.remove(self);
                }

                List<ContactItem> sectionedList = ContactItem.buildSectionedList(users);
                ///非禁言状态或管理员加入所有人
                if (groupInfo.banType == 0 || isManager) {
                    UserInfo mentionUser = new UserInfo();
                    // users.size() is read after the current user was removed, so with 12 other
                    // members the label reads 所有人(12).
                    mentionUser.displayName = "所有人(" + users.size() + ")";
                    // Sentinel uid. onUserPicked turns it into the mentionAll extra.
                    mentionUser.uid = "mentionAll";
                    mentionUser.portrait = getResourceUri(R.drawable.mention_all_people, getActivity().getPackageName()).toString();
                    // Index 0 places the entry ahead of everything buildSectionedList produced.
                    sectionedList.add(0, new ContactItem(mentionUser));
                }
                userListAdapter.setUsers(sectionedList);
                userListAdapter.notifyDataSetChanged();
                // The adapter and the pick view model receive the same list instance.
                pickUserViewModel.setContacts(sectionedList);
            } else {
                if (apiResult.isKickedOut(groupInfo.target)) { // removed from group
                    apiResult.handleKickedOut(new Conversation(Conversation.ConversationType.Group, groupInfo.target), getActivity());
                } else {
                    // The result can arrive after the view is gone; getView() is then null and no
                    // error view is shown.
                    if (getView() == null) {
                        return;
                    }
                    View errorView = getView().findViewById(R.id.error_view);
                    if (errorView != null) {
                        errorView.setVisibility(View.VISIBLE);
                        // Retrying hides the error view, starts a new load and shows the loading
                        // state again.
                        errorView.setOnClickListener(v -> {
                            errorView.setVisibility(View.GONE);
                            loadMembers();
                            showState(new LoadingBean());
                        });
                    }
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pickUserViewModel.getSelectionChanges().removeObserver(selectionObserver);
    }

    private void onUserPicked(ContactItem item) {
        Intent intent = new Intent();
        // mentionAll is true only for the sentinel uid. userId is set in every case, so for
        // "everyone" it carries "mentionAll" itself.
        intent.putExtra("mentionAll", "mentionAll".equals(item.getUserInfo().uid));
        intent.putExtra("userId", item.getUserInfo().uid);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    public static Uri getResourceUri(int resID, String resPackageName) {
        return Uri.parse("android.resource://" + resPackageName + "/" + resID);
    }
}
