/*
 * Builds the group management screen: entries for mute settings, active titles and manager
 * settings, plus a switch that writes the group's banType. Which entries show depends on the
 * group's type and on the viewing member's role and ban permit, checked in bindViews and again
 * when GroupViewModel reports an update for that member. The group and member come from the
 * arguments set by newInstance, and the update observers registered in onCreate may swap in newer
 * objects. Each tap is logged through logEvent before the next screen opens, and that screen
 * receives the current groupInfo.
 */
package com.dravira.earlyaccess.chat.kit.group.manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import cn.gardero.netadapter.ApiResponse;
import cn.gardero.netadapter.RequestCallback;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.chat.bean.model.GroupInfo;
import com.dravira.earlyaccess.chat.bean.model.GroupMember;
import com.dravira.earlyaccess.chat.bean.model.ImPermit;
import com.dravira.earlyaccess.chat.kit.group.GroupViewModel;
import com.dravira.earlyaccess.chat.kit.widget.OptionItemView;
import com.dravira.earlyaccess.fragment.BaseLoginStateFragment;
import com.dravira.earlyaccess.chat.ChatFacade;
import com.dravira.earlyaccess.tracking.events.GroupManageTracker;

import java.util.HashMap;
import java.util.Iterator;

public class GroupManageFragment extends BaseLoginStateFragment {

	private GroupInfo groupInfo;
	private GroupMember groupMember;

	@BindView(R.id.muteOptionItemView)
	OptionItemView muteOptionItemView;
	@BindView(R.id.allow_noti_btn)
	Switch allowNotiBtn;
	@BindView(R.id.groupTitle)
	OptionItemView groupTitle;
	@BindView(R.id.managerOptionItemView)
	OptionItemView managerOptionItemView;

	@Override
	protected int getContentLayoutId() {
		return R.layout.fragment_group_manage_header;
	}

	@Override
	protected void bindViews(View view) {
		super.bindViews(view);
		groupInfo = getArguments().getParcelable("groupInfo");
		GroupManageTracker.buildGroupManagePageview(groupInfo)
				.setPage("management")
				.commit();

		// setChecked here triggers onCheckedChanged, but the button is not pressed, so no request
		// is sent.
		allowNotiBtn.setChecked(groupInfo.banType == 1);
		showContentView();
		// For groups of type 3 the title entry is hidden, and so is the manager entry below,
		// whatever the member's role.
		if (groupInfo.type == 3) {
			groupTitle.setVisibility(View.GONE);
		}
		// The manager entry needs an admin or super user; the mute entry needs the BAN permit.
		if (!GroupMember.isAdmin(groupMember) && !GroupMember.isSuperUser(groupMember)) {
			managerOptionItemView.setVisibility(View.GONE);
		}
		if (groupInfo.type == 3) {
			managerOptionItemView.setVisibility(View.GONE);
		}
		if (!GroupMember.hasPermit(groupInfo, groupMember, ImPermit.BAN)) {
			muteOptionItemView.setVisibility(View.GONE);
		}
	}

	@OnClick(R.id.groupTitle)
	void groupTitle() {
		trackClick("title");
		Intent intent = ToolBarActivity.newIntent(getActivity(), GroupTitleFragment.class);
		intent.putExtra("groupInfo", groupInfo);
		intent.putExtra("title", "设置活跃头衔");
		getActivity().startActivity(intent);
	}

	@OnCheckedChanged(R.id.allow_noti_btn)
	void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The listener also fires for setChecked calls from code; the isPressed test limits the
		// update to changes made by the user's touch.
		if (buttonView.getId() == R.id.allow_noti_btn) {
			if (!buttonView.isPressed()) {
				return;
			}
			HashMap<String, Object> modifyItems = new HashMap<>();
			logEvent("@all", String.valueOf(isChecked ? 1 : 0));
			modifyItems.put("banType", isChecked ? 1 : 0);
			// The local copy changes before the request returns, so the switch and groupInfo agree
			// on the new value at once.
			groupInfo.banType = isChecked ? 1 : 0;
			ChatFacade.getTranslator().updateGroupInfoFields(groupInfo, modifyItems, new RequestCallback() {
				@Override
				public void onResponse(ApiResponse response) {
					// When the request fails, banType and the switch go back to their state before
					// the tap. The switch is not pressed then, so no new request is sent.
					if (!response.isSuccess()) {
						groupInfo.banType = isChecked ? 0 : 1;
						allowNotiBtn.setChecked(groupInfo.banType == 1);
					}
				}
			});
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		groupInfo = getArguments().getParcelable("groupInfo");
		groupMember = getArguments().getParcelable("groupMember");

		// Scoped to this fragment, unlike the activity-scoped view models in
		// AddGroupManagerFragment.
		GroupViewModel groupViewModel = ViewModelProviders.of(this).get(GroupViewModel.class);
		// Any group in the update whose target matches replaces groupInfo, so screens opened later
		// get the newer object.
		groupViewModel.groupInfoUpdateLiveData().observe(this, groups -> {
			for (GroupInfo g : groups) {
				if (g.target.equals(groupInfo.target)) {
					groupInfo = g;
				}
			}
		});
		groupViewModel.groupMembersUpdateLiveData().observe(this, ms -> {
			// only the first member of the update is checked
			Iterator<GroupMember> iterator = ms.iterator();
			if (iterator.hasNext()) {
				GroupMember m = iterator.next();
				// The update applies only if it is for this group and this member.
				if(groupInfo.target.equals(m.groupId) && groupMember.memberId.equals(m.memberId)) {
					groupMember = m;
					// Unlike bindViews, this can make the mute entry visible again; here the
					// manager entry can only be hidden, and the group type is not checked again.
					if (!GroupMember.isAdmin(m) && !GroupMember.isSuperUser(m)) {
						managerOptionItemView.setVisibility(View.GONE);
					}
					if (!GroupMember.hasPermit(groupInfo, m, ImPermit.BAN)) {
						muteOptionItemView.setVisibility(View.GONE);
					} else {
						muteOptionItemView.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	@OnClick(R.id.muteOptionItemView)
	void showGroupMuteSetting() {
		trackClick("ban_setting");
		Intent intent = ToolBarActivity.newIntent(getActivity(), GroupMuteFragment.class);
		intent.putExtra("groupInfo", groupInfo);
		intent.putExtra("title", "禁言设置");
		getActivity().startActivity(intent);
	}

	@OnClick(R.id.managerOptionItemView)
	void showGroupManagerSetting() {
		trackClick("manage_setting");
		Intent intent = ToolBarActivity.newIntent(getActivity(), GroupManagerListFragment.class);
		intent.putExtra("groupInfo", groupInfo);
		intent.putExtra("title", "管理员设置");
		getActivity().startActivity(intent);
	}

	public static GroupManageFragment newInstance(GroupInfo groupInfo, GroupMember groupMember) {
		Bundle args = new Bundle();
		args.putParcelable("groupInfo", groupInfo);
		args.putParcelable("groupMember", groupMember);
		GroupManageFragment fragment = new GroupManageFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Records a click on the management page for the given target and value; the switch passes "1"
	 * or "0".
	 */
	public void logEvent(String targetEvent, String value) {
		GroupManageTracker.buildGroupManageClick(groupInfo)
				.setPage("management")
				.setValue(value)
				.setTarget(targetEvent)
				.commit();
	}

	/**
	 * Logs a click with an empty value; the three navigation entries use it.
	 */
	public void trackClick(String targetEvent) {
		logEvent(targetEvent, "");
	}
}
