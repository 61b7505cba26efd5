/*
 * Lists the groups the user has joined as sectioned contact items, fed by a GroupViewModel shared
 * with the host activity. In normal mode, tapping a group opens ConversationActivity. When the
 * "from_forward" argument is true, it uses a checkable adapter and passes the chosen group
 * conversation to a parent fragment that implements ConversationSelectListener. onCreate reads the
 * from_forward flag that createAdapter uses to choose the adapter type. The list header opens the
 * followed-games screen.
 */
package com.dravira.earlyaccess.chat.kit.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.bean.model.GroupInfo;
import com.dravira.earlyaccess.chat.bean.model.UserInfo;
import com.dravira.earlyaccess.chat.kit.contact.BaseUserListFragment;
import com.dravira.earlyaccess.chat.kit.contact.UserListAdapter;
import com.dravira.earlyaccess.chat.kit.contact.item.ContactItem;
import com.dravira.earlyaccess.chat.kit.contact.pick.CheckableUserListAdapter;
import com.dravira.earlyaccess.chat.kit.conversation.ConversationActivity;
import com.dravira.earlyaccess.fragment.AttentionGameFragment;
import com.dravira.earlyaccess.fragment.ConversationSelectListener;
import com.dravira.earlyaccess.fragment.bean.LoadingBean;
import com.dravira.earlyaccess.interlayer.im.model.ModelConverter;
import com.dravira.earlyaccess.stat.report.LogEvent;

import java.util.List;

public class GroupListFragment extends BaseUserListFragment {

	private GroupViewModel viewModel;
	private View emptyView;
	private boolean fromForward = false;
	private ConversationSelectListener forwardTarget;

	/**
	 * A ViewStub can be inflated only once, so the inflated view is cached in emptyView and later
	 * calls just make it visible again.
	 */
	private void showEmptyView() {
		if (emptyView == null) {
			emptyView = ((ViewStub) getView().findViewById(R.id.empty_viewstub)).inflate();
			((ImageView) emptyView.findViewById(R.id.emptyImage)).setImageResource(R.drawable.empty_no_chat);
			((TextView) emptyView.findViewById(R.id.emptyText)).setText("暂无加入的群组");
		}
		emptyView.setVisibility(View.VISIBLE);
	}

	/**
	 * Stores groupInfo under "groupInfo"; the from_forward flag read in onCreate is not set here.
	 */
	public static GroupListFragment newInstance(GroupInfo groupInfo) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("groupInfo", groupInfo);
		GroupListFragment groupListFragment = new GroupListFragment();
		groupListFragment.setArguments(bundle);
		return groupListFragment;
	}

	private void observeGroups(View view) {
		viewModel.getGroupList().observe(this, result -> {
			// Runs for both success and failure so the loading state is always cleared.
			showContentView();
			if (result.isSuccess()) {
				// Group data is converted to UserInfo entries and then grouped into sections by
				// ContactItem.buildSectionedList.
				List<UserInfo> userInfos = ModelConverter.toUserInfos(result.getData());
				if (userInfos.isEmpty()) {
					showEmptyView();
				} else {
					// Hides an empty view left over from an earlier empty result before showing
					// the list.
					if (emptyView != null) emptyView.setVisibility(View.GONE);
					userListAdapter.setUsers(ContactItem.buildSectionedList(userInfos));
					userListAdapter.notifyDataSetChanged();
				}
			} else {
				// The layout may lack error_view, so a failure without it shows nothing extra.
				View errorView = view.findViewById(R.id.error_view);
				if (errorView != null) {
					errorView.setVisibility(View.VISIBLE);
					// Retry hides the error, observes the group list again, and shows the loading
					// state until a result arrives.
					errorView.setOnClickListener(clickedView -> {
						errorView.setVisibility(View.GONE);
						observeGroups(view);
						showState(new LoadingBean());
					});
				}
			}
		});
	}

	@Override
	public UserListAdapter createAdapter() {
		// Forward mode shows check boxes so the user can pick a target group.
		if (fromForward) return new CheckableUserListAdapter(this);
		return new UserListAdapter(this);
	}

	@Override
	public void onHeaderClick(int position) {
		// The header opens AttentionGameFragment inside a ToolBarActivity, with the title passed
		// as the "title" extra.
		Intent intent = ToolBarActivity.newIntent(getActivity(), AttentionGameFragment.class);
		intent.putExtra("title", "我关注的游戏");
		getActivity().startActivity(intent);

		trackClick("follow_game");
	}

	@Override
	protected void bindViews(View view) {
		new LogEvent.EventBuilder("pageview").setPage("contacts").setBlock("group").send();
		super.bindViews(view);
		observeGroups(view);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Scoped to the activity, so other fragments in the same activity share the same group
		// list.
		viewModel = ViewModelProviders.of(getActivity()).get(GroupViewModel.class);
		if (getArguments() != null) {
			fromForward = getArguments().getBoolean("from_forward", false);
		}
		// forwardTarget stays null unless the parent implements the interface; in that case,
		// forward-mode selections are not delivered anywhere.
		if (getParentFragment() instanceof ConversationSelectListener) {
			forwardTarget = (ConversationSelectListener)getParentFragment();
		}
	}

	@Override
	public void onUserClick(ContactItem contactItem) {
		// The group's id is carried in the contact item's uid and becomes the conversation target.
		Conversation conversation = new Conversation(Conversation.ConversationType.Group, contactItem.getUserInfo().uid);
		if (fromForward) {
			if (forwardTarget != null) forwardTarget.onConversationSelected(conversation, contactItem);
			// Refreshes the list so check state changes show even if no target is set.
			userListAdapter.notifyDataSetChanged();
		} else {
			Intent intent = new Intent(getActivity(), ConversationActivity.class);
			intent.putExtra("conversation", conversation);
			startActivity(intent);
			trackClick("item");
		}
	}

	/**
	 * spm is sent as the clicked item name, for example "item" or "follow_game".
	 */
	public void trackClick(String spm) {
		new LogEvent.EventBuilder("click")
				.setPage("contacts")
				.setBlock("group")
				.setItem(spm)
				.send();
	}
}
