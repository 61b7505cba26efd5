/*
 * Header for group mute management: a switch that mutes every member, a row that opens the member
 * mute screen, and a category label shown only when the adapter has users. The group is read from
 * the fragment arguments under "groupInfo" and replaced whenever GroupViewModel reports an update
 * with the same target. Only switch changes made by the user send a muteAll request; a failed
 * request turns the switch back. Each action is logged through GroupManageTracker with position
 * "ban_list".
 */
package com.dravira.earlyaccess.chat.kit.contact.pick.viewholder;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.chat.bean.model.GroupInfo;
import com.dravira.earlyaccess.chat.kit.contact.UserListAdapter;
import com.dravira.earlyaccess.chat.kit.contact.item.DividerItem;
import com.dravira.earlyaccess.chat.kit.contact.viewholder.header.HeaderViewHolder;
import com.dravira.earlyaccess.chat.kit.group.GroupViewModel;
import com.dravira.earlyaccess.chat.kit.group.MuteGroupMemberFragment;
import com.dravira.earlyaccess.im.kit.annotation.ViewHolderLayout;
import com.dravira.earlyaccess.tracking.events.GroupManageTracker;

@ViewHolderLayout(resId = R.layout.group_manage_mute_header)
public class MuteGroupMemberViewHolder extends HeaderViewHolder<DividerItem> implements CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.muteSwitchButton)
    Switch switchButton;
    @BindView(R.id.categoryTextView)
    TextView categoryTextView;
    private GroupInfo groupInfo;
    GroupViewModel groupViewModel;

    public MuteGroupMemberViewHolder(Fragment fragment, UserListAdapter adapter, View itemView) {
        super(fragment, adapter, itemView);
        ButterKnife.bind(this, itemView);
        // Scoped to the fragment, so the same GroupViewModel is shared with other users of that
        // fragment.
        groupViewModel = ViewModelProviders.of(fragment).get(GroupViewModel.class);
        // Requires the fragment arguments to hold the group under "groupInfo"; later calls read
        // groupInfo.target and groupInfo.mute.
        groupInfo = fragment.getArguments().getParcelable("groupInfo");
        // Observed on the fragment's lifecycle; when an update lists the same group more than
        // once, the last match wins.
        groupViewModel.groupInfoUpdateLiveData().observe(fragment, group -> {
            for (GroupInfo info : group) {
                if (info.target.equals(groupInfo.target)) {
                    this.groupInfo = info;
                }
            }
        });

    }

    @OnClick(R.id.muteOptionItemView)
    public void muteOptionItemView() {
        trackEvent("ban_add");
        Intent intent = ToolBarActivity.newIntent(fragment.getActivity(), MuteGroupMemberFragment.class);
        intent.putExtra("groupInfo", groupInfo);
        // Request code 0; the result comes back to the fragment's onActivityResult, not to this
        // holder.
        fragment.startActivityForResult(intent,0);
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (compoundButton.getId() == R.id.muteSwitchButton) {
            //判断点击产生的状态反转
            if (!compoundButton.isPressed()) {
                return;
            }
            //点击后状态
            trackEventWithValue("ban_all", isChecked ? "1" : "0");
            // On success the switch is left as the user set it.
            groupViewModel.muteAll(groupInfo.target, isChecked).observe(fragment, (result) -> {
                if (!result.isSuccess()) {
                    //开启失败恢复原状态
                    switchButton.setChecked(!isChecked);
                    Toast.makeText(fragment.getActivity(), "禁言失败 " + result.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void bind(DividerItem itemViewModel) {
        // The listener is attached before setChecked, which is safe only because the isPressed
        // check ignores programmatic changes.
        switchButton.setOnCheckedChangeListener(this);
        // A mute value of 1 shows the switch on; any other value shows it off.
        switchButton.setChecked(groupInfo.mute == 1);
        if (adapter.getUsers() == null || adapter.getUsers().isEmpty()) {
            categoryTextView.setVisibility(View.GONE);
        } else {
            categoryTextView.setVisibility(View.VISIBLE);
        }
    }

    public void trackEvent(String eventName) {
        // Logs with an empty value for actions that have no on/off state.
        trackEventWithValue(eventName, "");
    }

    public void trackEventWithValue(String eventName, String value) {
        GroupManageTracker.buildGroupManageClick(groupInfo)
            .position("ban_list")
            .value(value)
            .action(eventName)
            .commit();
    }
}
