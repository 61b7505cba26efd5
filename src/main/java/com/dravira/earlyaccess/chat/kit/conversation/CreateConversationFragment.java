/*
 * Lets the user pick contacts, then either opens a one-to-one chat or creates a group chat from
 * them. Contacts come from an activity-scoped ContactViewModel and are pushed into the shared
 * PickUserViewModel and the list adapter. The selection is read back from PickUserViewModel
 * whenever it reports a change. The select-all checkbox, the count label and the create button all
 * follow that selection, and the button hands it to createGroup.
 */
package com.dravira.earlyaccess.chat.kit.conversation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.bean.message.TextMessageContent;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.bean.model.GroupInfo;
import com.dravira.earlyaccess.chat.kit.contact.ContactViewModel;
import com.dravira.earlyaccess.chat.kit.contact.UserListAdapter;
import com.dravira.earlyaccess.chat.kit.contact.item.ContactItem;
import com.dravira.earlyaccess.chat.kit.contact.pick.PickUserFragment;
import com.dravira.earlyaccess.chat.kit.contact.pick.PickUserViewModel;
import com.dravira.earlyaccess.chat.kit.group.GroupViewModel;
import com.dravira.earlyaccess.chat.kit.user.UserViewModel;
import com.dravira.earlyaccess.chat.kit.viewmodel.MessageViewModel;
import com.dravira.earlyaccess.chat.kit.toast.AppUtils;
import com.dravira.earlyaccess.widget.LoadingDialog2;

import java.util.ArrayList;
import java.util.List;

public class CreateConversationFragment extends PickUserFragment {
    @BindView(R.id.checkboxAll)
    CheckBox checkboxAll;
    @BindView(R.id.tv_select_count)
    TextView selectCount;
    @BindView(R.id.editLayout)
    View editLayout;
    @BindView(R.id.tv_sure)
    TextView tvSure;
    private GroupViewModel groupViewModel;

    private MenuItem menuItem;

    /**
     * Reassigned from pickUserViewModel on each selection change, contact load and select-all, and
     * passed as is to createGroup.
     */
    private List<ContactItem> selectedUsers = new ArrayList<>();
    /**
     * Size of the last non-null contact list; compared with the selection size when select-all is
     * unticked.
     */
    private int totalCount = 0;

    @BindView(R.id.searchEditText)
    View searchEditText;

    private List<String> preselectedUids;

    private View emptyView;

    /**
     * Registered with observeForever in bindViews, so it runs even when the fragment is not
     * started. The create button is enabled only while at least one contact is selected.
     */
    private Observer<ContactItem> selectionObserver = new Observer<ContactItem>() {
        @Override
        public void onChanged(@Nullable ContactItem contactItem) {
            selectedUsers = pickUserViewModel.getSelectedContacts();
            tvSure.setEnabled(selectedUsers.size() > 0);
            updateSelectCount(selectedUsers.size());
        }
    };

    private void showEmptyView() {
        if (getView() == null) {
            return;
        }

        // A ViewStub can be inflated once, so only the first call inflates and fills it; later
        // calls just make the kept view visible again.
        if (emptyView == null) {
            emptyView = ((ViewStub) getView().findViewById(R.id.empty_viewstub)).inflate();
            ((ImageView)emptyView.findViewById(R.id.emptyImage)).setImageResource(R.drawable.empty_no_users);
            ((TextView)emptyView.findViewById(R.id.emptyText)).setText("暂无好友");
        }
        emptyView.setVisibility(View.VISIBLE);
    }

    private void updateSelectCount(int count) {
        bindSelectState(checkboxAll, selectCount, count, totalCount);
    }


    @Override
    protected void loadData() {
        ContactViewModel contactViewModel = ViewModelProviders.of(getActivity()).get(ContactViewModel.class);
        // A null list keeps the old totalCount but still shows the empty view; an empty list sets
        // totalCount to 0. For example, 4 contacts give totalCount 4 and hide an already inflated
        // empty view.
        contactViewModel.getContacts().observe(this, contacts -> {
            showContentView();
            pickUserViewModel.setContacts(contacts);
            userListAdapter.setUsers(contacts);
            if (contacts != null) {
                totalCount = contacts.size();
            }
            if (contacts == null || contacts.isEmpty()) {
                showEmptyView();
            } else if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
            selectedUsers = pickUserViewModel.getSelectedContacts();
        });
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);

        groupViewModel = ViewModelProviders.of(getActivity()).get(GroupViewModel.class);
        // This local list of ids shadows the selectedUsers field. getArguments() is used without a
        // null check, so arguments must be set before this runs. newInstance stores only
        // groupInfo, so a fragment made that way starts with the create button disabled.
        ArrayList<String> selectedUsers = getArguments().getStringArrayList("uncheck_uid");

        pickUserViewModel = ViewModelProviders.of(getActivity()).get(PickUserViewModel.class);
        // observeForever is not tied to the fragment lifecycle, which is why onDestroy removes
        // this same observer.
        pickUserViewModel.getSelectionChanges().observeForever(selectionObserver);

        // Without preset ids, the current user cannot be picked
        if (preselectedUids != null && !preselectedUids.isEmpty()) {
            pickUserViewModel.setDisabledUserIds(preselectedUids);
        } else {
            UserViewModel userViewModel = ViewModelProviders.of(getActivity()).get(UserViewModel.class);
            List<String> disabledIds = new ArrayList<>();
            disabledIds.add(userViewModel.getCurrentUserId());
            pickUserViewModel.setDisabledUserIds(disabledIds);
        }

        if (selectedUsers != null && !selectedUsers.isEmpty()) {
            pickUserViewModel.setSelectedUserIds(selectedUsers);
            tvSure.setEnabled(true);
            updateSelectCount(selectedUsers.size());
        } else {
            tvSure.setEnabled(false);
        }
        editLayout.setVisibility(View.VISIBLE);
        tvSure.setText("创建");
    }

    @OnCheckedChanged(R.id.checkboxAll)
    void onCheckedChanged(CompoundButton button, boolean checked) {
        if (button.getId() == R.id.checkboxAll) {
            // Ticking marks every adapter item, then rereads the selection from the view model for
            // the button and count.
            if (checked) {
                setAllChecked(checked);
                selectedUsers = pickUserViewModel.getSelectedContacts();
                tvSure.setEnabled(selectedUsers.size() > 0);
                updateSelectCount(selectedUsers.size());
            } else {
                // Unticking clears only when all were selected: with 5 contacts and 5 selected the
                // list is emptied and the button disabled, while with 3 of 5 nothing changes.
                if (selectedUsers.size() == totalCount) {
                    setAllChecked(checked);
                    selectedUsers.clear();
                    tvSure.setEnabled(false);
                    updateSelectCount(selectedUsers.size());
                }
            }
        }
    }

    @OnClick(R.id.tv_sure)
    public void onClick(View view) {
        createGroup(selectedUsers);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with observeForever in bindViews; without it the activity-scoped view model keeps
        // a reference to this destroyed fragment.
        pickUserViewModel.getSelectionChanges().removeObserver(selectionObserver);
    }

    @OnFocusChange(R.id.searchEditText)
    @Override
    public void onSearchEditTextFocusChange(View v, boolean hasFocus) {
        super.onSearchEditTextFocusChange(v, hasFocus);

        if (menuItem != null) {
            menuItem.setVisible(!hasFocus);
        }
    }

    public static CreateConversationFragment newInstance(GroupInfo groupInfo) {
        Bundle args = new Bundle();
        args.putParcelable("groupInfo", groupInfo);
        CreateConversationFragment fragment = new CreateConversationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets the flag directly on every adapter item and redraws the whole list; does nothing when
     * the adapter or its list is missing.
     */
    private void setAllChecked(boolean checked) {
        if (userListAdapter != null) {
            List<ContactItem> contactItems = userListAdapter.getUsers();
            if (contactItems != null) {
                for (ContactItem contactItem : contactItems) {
                    contactItem.setChecked(checked);
                }
                userListAdapter.notifyDataSetChanged();
            }
        }
    }

    private void createGroup(List<ContactItem> users) {
        if (users == null || users.isEmpty()) {
            return;
        }

        Activity activity = getActivity();
        // A single pick opens a one-to-one conversation with no group created, then finishes the
        // host activity.
        if (users.size() == 1) {
            Intent intent = new Intent(activity, ConversationActivity.class);
            intent.putExtra("conversation", new Conversation(Conversation.ConversationType.Single, users.get(0).getUserInfo().uid));
            startActivity(intent);
            activity.finish();
        } else {
            // Two or more picks create a group; the dialog cannot be cancelled, so it stays until
            // the result arrives.
            LoadingDialog2 loadingDialog2 = new LoadingDialog2(activity);
            loadingDialog2.setMessage("创建中");
            loadingDialog2.setCancelable(false);
            loadingDialog2.show();
            groupViewModel.createGroup(getContext(), users).observe(this, result -> {
                loadingDialog2.dismiss();
                if (result.isSuccess()) {
                    AppUtils.showToast(AppUtils.getString2(R.string.create_group_success));
                    Intent intent = new Intent(activity, ConversationActivity.class);
                    // The group id is the string form of the result data, and an opening text is
                    // sent to the group before its conversation opens.
                    Conversation conversation = new Conversation(Conversation.ConversationType.Group, result.getData().toString());
                    MessageViewModel messageViewModel = ViewModelProviders.of(getActivity()).get(MessageViewModel.class);
                    TextMessageContent textMessageContent = new TextMessageContent();
                    textMessageContent.setContent("我发起了一个群聊");
                    messageViewModel.sendText(conversation, textMessageContent);
                    intent.putExtra("conversation", conversation);
                    startActivity(intent);
                } else {
                    AppUtils.showToast(AppUtils.getString2(R.string.create_group_fail));
                }
                // The host activity finishes on either outcome, so a failed attempt closes the
                // picker after its toast.
                activity.finish();
            });
        }

    }
}
