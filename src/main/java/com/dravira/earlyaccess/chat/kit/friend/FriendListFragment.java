/*
 * Lists the user's friends in sectioned form, fetched once through FriendViewModel with 0 and
 * PAGE_SIZE. A failure shows a retryable error view, and an empty result shows an inflated empty
 * state. A from_forward argument switches to a checkable adapter and passes taps to a parent
 * ConversationSelectListener. Otherwise a tap opens a single chat with that friend and logs a
 * click.
 */
package com.dravira.earlyaccess.chat.kit.friend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.bean.model.GroupInfo;
import com.dravira.earlyaccess.chat.bean.model.UserInfo;
import com.dravira.earlyaccess.chat.kit.contact.BaseUserListFragment;
import com.dravira.earlyaccess.chat.kit.contact.UserListAdapter;
import com.dravira.earlyaccess.chat.kit.contact.item.ContactItem;
import com.dravira.earlyaccess.chat.kit.contact.pick.CheckableUserListAdapter;
import com.dravira.earlyaccess.chat.kit.conversation.ConversationActivity;
import com.dravira.earlyaccess.chat.kit.viewmodel.FriendViewModel;
import com.dravira.earlyaccess.fragment.ConversationSelectListener;
import com.dravira.earlyaccess.fragment.bean.LoadingBean;
import com.dravira.earlyaccess.stat.report.LogEvent;

import java.util.List;

/**
 * 好友列表
 */
public class FriendListFragment extends BaseUserListFragment {
    /**
     * Set in onCreate from the from_forward argument. createAdapter reads it, so it has to be set
     * before the adapter is created.
     */
    private boolean fromForward = false;
    private View emptyView;
    /**
     * Stays null unless the parent fragment implements ConversationSelectListener; in that case
     * the forward path skips the callback.
     */
    private ConversationSelectListener parentCallback;
    private FriendViewModel viewModel;
    /** Friends fetched in one page. */
    private static final int PAGE_SIZE = 500;

    /**
     * Inflates the ViewStub only on the first call, since a ViewStub can be inflated once; later
     * calls just make the kept view visible.
     */
    private void showEmptyView() {
        if (emptyView == null) {
            emptyView = ((ViewStub) getView().findViewById(R.id.empty_viewstub)).inflate();
            ImageView imageView = emptyView.findViewById(R.id.emptyImage);
            imageView.setImageResource(R.drawable.empty_no_chat);
            TextView textView = emptyView.findViewById(R.id.emptyText);
            textView.setText("暂无好友");
        }
        emptyView.setVisibility(View.VISIBLE);
    }

    public static FriendListFragment newInstance(GroupInfo groupInfo) {
        Bundle args = new Bundle();
        // Only the groupInfo entry is stored, so fromForward stays false because no from_forward
        // key is set.
        args.putParcelable("groupInfo", groupInfo);
        FriendListFragment fragment = new FriendListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void observeData(View contentView) {
        // Each call starts a fresh fetch and adds a new observer; the error view's retry calls
        // this method again.
        viewModel.fetchFriends(0, PAGE_SIZE).observe(this, result -> {
            showContentView();
            if (!result.isSuccess()) {
                View errorView = contentView.findViewById(R.id.error_view);
                if (errorView != null) {
                    errorView.setVisibility(View.VISIBLE);
                    // Retry hides the error, refetches and shows a loading state until the result
                    // callback calls showContentView.
                    errorView.setOnClickListener(view -> {
                        errorView.setVisibility(View.GONE);
                        observeData(contentView);
                        showState(new LoadingBean());
                    });
                }
                return;
            }
            List<UserInfo> list = result.getData();
            // A null or empty list shows the empty view and leaves the adapter untouched.
            if (list == null || list.isEmpty()) {
                showEmptyView();
            } else {
                userListAdapter.setUsers(ContactItem.buildSectionedList(list));
            }
        });
    }

    @Override
    public UserListAdapter createAdapter() {
        if (fromForward) {
            return new CheckableUserListAdapter(this);
        } else {
            return new UserListAdapter(this);
        }
    }

    @Override
    protected void bindViews(View contentView) {
        new LogEvent.EventBuilder("pageview")
                .setPage("contacts")
                .setModule("friend")
                .report();
        super.bindViews(contentView);
        observeData(contentView);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            fromForward = getArguments().getBoolean("from_forward", false);
        }
        viewModel = ViewModelProviders.of(this).get(FriendViewModel.class);
        if (getParentFragment() instanceof ConversationSelectListener) {
            parentCallback = (ConversationSelectListener) getParentFragment();
        }
    }

    @Override
    public void onUserClick(ContactItem selectedItem) {
        Intent intent;
        Conversation conversation = new Conversation(Conversation.ConversationType.Single, selectedItem.getUserInfo().uid);
        if (fromForward) {
            if (parentCallback != null) {
                parentCallback.onConversationSelected(conversation, selectedItem);
            }
            // Redraws all rows after the parent has been told of the selection.
            userListAdapter.notifyDataSetChanged();
        } else {
            intent = new Intent(getActivity(), ConversationActivity.class);
            intent.putExtra("conversation", conversation);
            startActivity(intent);

            // Only the normal, non-forward tap is logged, with the value "item".
            trackItemClick("item");
        }
    }

    public void trackItemClick(String itemId) {
        new LogEvent.EventBuilder("click")
                .setPage("contacts")
                .setModule("friend")
                .setValue(itemId)
                .report();
    }
}
