/*
 * Shows and edits the settings of one group conversation: header, member grid, announcement
 * preview, group type, QR code, the user's alias in the group, stick-top and do-not-disturb
 * switches, and quit or dismiss. onCreate reads the conversation (and an optional GroupInfo) from
 * the arguments, then bindViews calls loadGroupInfo, which either uses that GroupInfo or fetches
 * it before bindGroupInfo fills the header. The first bind subscribes to group updates and fetches
 * the current user's membership, which then drives loadGroupMember to fill the grid and
 * updateGroupActions to set the owner and manager controls. The fields groupInfo and groupMember
 * are replaced by these observers and read by every click handler, which opens other screens with
 * them as extras and records tracking events. isQuitting stops late member callbacks once a quit
 * or dismiss has succeeded.
 */
package com.dravira.earlyaccess.chat.kit.conversation;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import imsdk.lib.core.client.ChatManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.SchemeConstants;
import com.dravira.earlyaccess.activity.MainActivity;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.chat.AppViewModelStore;
import com.dravira.earlyaccess.chat.ChatFacade;
import com.dravira.earlyaccess.chat.bean.model.ConversationInfo;
import com.dravira.earlyaccess.chat.bean.model.GroupInfo;
import com.dravira.earlyaccess.chat.bean.model.GroupMember;
import com.dravira.earlyaccess.chat.bean.model.ImPermit;
import com.dravira.earlyaccess.chat.bean.model.UserInfo;
import com.dravira.earlyaccess.chat.kit.conversationlist.ConversationListViewModel;
import com.dravira.earlyaccess.chat.kit.group.AddGroupMemberFragment;
import com.dravira.earlyaccess.chat.kit.group.EditableGroupMemberFragment;
import com.dravira.earlyaccess.chat.kit.group.GroupViewModel;
import com.dravira.earlyaccess.chat.kit.group.SetGroupAliasActivity;
import com.dravira.earlyaccess.chat.kit.group.SetGroupNameActivity;
import com.dravira.earlyaccess.chat.kit.group.announcement.AnnouncementAdapter;
import com.dravira.earlyaccess.chat.kit.group.announcement.AnnouncementBean;
import com.dravira.earlyaccess.chat.kit.group.announcement.AnnouncementFragment;
import com.dravira.earlyaccess.chat.kit.group.announcement.AnnouncementVM;
import com.dravira.earlyaccess.chat.kit.group.manage.GroupManageFragment;
import com.dravira.earlyaccess.chat.kit.toast.AppUtils;
import com.dravira.earlyaccess.chat.kit.user.UserViewModel;
import com.dravira.earlyaccess.chat.kit.widget.OptionItemView;
import com.dravira.earlyaccess.fragment.BaseLoginStateFragment;
import com.dravira.earlyaccess.interlayer.im.model.MessageConverter;
import com.dravira.earlyaccess.interlayer.im.model.ModelConverter;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.dravira.earlyaccess.module.qrcode.QRCodeFragment;
import com.dravira.earlyaccess.tracking.events.GroupManageTracker;
import com.dravira.earlyaccess.util.ClickThrottle;
import com.dravira.earlyaccess.util.ParseUtils;
import com.dravira.earlyaccess.widget.dialog.CommonDialogs;
import com.dravira.earlyaccess.widget.dialog.DialogListenerAdapter;
import com.dravira.earlyaccess.widget.dialog.GroupMessageDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * Acts as both the member grid's action listener (add, delete, member taps) and the shared
 * checked-change listener for the two setting switches.
 */
public class GroupConversationInfoFragment extends BaseLoginStateFragment implements ConversationMemberAdapter.MemberActionListener, CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.contentNestedScrollView)
    NestedScrollView contentNestedScrollView;
    @BindView(R.id.memberRecyclerView)
    RecyclerView memberRecylerView;
    @BindView(R.id.stickTopSwitchButton)
    Switch stickTopSwitchButton;
    @BindView(R.id.silentSwitchButton)
    Switch silentSwitchButton;
    @BindView(R.id.showAllMemberButton)
    Button showAllGroupMemberButton;
    @BindView(R.id.quitButton)
    TextView quitGroupButton;
    @BindView(R.id.group_header_avatar)
    ImageView portraitImageView;
    @BindView(R.id.group_header_primary)
    TextView groupTitle;
    @BindView(R.id.group_header_secondary)
    TextView groupDescription;
    @BindView(R.id.groupQRCodeOptionItemView)
    OptionItemView groupQRCodeOptionItemView;
    @BindView(R.id.groupNameOptionItemView)
    OptionItemView groupNameOptionItemView;
    @BindView(R.id.groupTypeOptionItemView)
    OptionItemView groupTypeOptionItemView;
    @BindView(R.id.myGroupNickNameOptionItemView)
    OptionItemView myGroupNickNameOptionItemView;
    @BindView(R.id.groupManageOptionItemView)
    OptionItemView groupManageOptionItemView;
    @BindView(R.id.group_member_count)
    TextView groupMemberCount;
    @BindView(R.id.groupNoticeLinearLayout)
    ConstraintLayout noticeLinearLayout;
    @BindView(R.id.groupNoticeTextView)
    HtmlTextView noticeTextView;
    @BindView(R.id.groupLinearLayout_0)
    LinearLayout groupLinearLayout_0;
    @BindView(R.id.group_manager_header)
    View groupManagerHeader;
    @BindView(R.id.ic_announce_right_arrow)
    View icAnnounceRightArrow;
    @BindView(R.id.line1)
    View line1;
    @BindView(R.id.line2)
    View line2;

    /**
     * Comes from the app-wide AppViewModelStore rather than this fragment's own provider, so the
     * conversation screen's state is shared with it.
     */
    private ConversationViewModel conversationViewModel;
    private GroupViewModel groupViewModel;
    private ConversationMemberAdapter memberAdapter;
    private ConversationInfo conversationInfo;
    /**
     * Set from the arguments in onCreate (null when newInstance was used) and replaced on each
     * bindGroupInfo; package-private rather than private.
     */
    GroupInfo groupInfo;
    /**
     * The current user's membership record, null until getGroupMember answers; observeMembers
     * swaps in newer copies of it.
     */
    private GroupMember groupMember;
    private UserViewModel userViewModel;
    private ConversationListViewModel conversationListViewModel;
    /**
     * Set only by a successful onQuitResult; the member callbacks check it so a late emission
     * after leaving does not rebind or run kicked-out handling.
     */
    private boolean isQuitting;
    /**
     * Created in onCreate with a 100L window and checked only by showAllGroupMember, so rapid taps
     * on the button or on member cells open one member screen.
     */
    private ClickThrottle clickLimiter;

    @Override
    protected int getContentLayoutId() {
        return R.layout.conversation_info_group_fragment;
    }

    @Override
    protected void bindViews(View rootView) {
        super.bindViews(rootView);
        // Records the settings page view before any fetch, so groupInfo here is whatever the
        // arguments carried and may still be null.
        GroupManageTracker.buildGroupManagePageview(groupInfo).setPage("setting").commit();
        loadGroupInfo();

        // Initial states are set before the listener is attached; onCheckedChanged also ignores
        // changes that are not from a press, so this never writes the settings back.
        stickTopSwitchButton.setChecked(conversationInfo.isTop);
        silentSwitchButton.setChecked(conversationInfo.isSilent);
        stickTopSwitchButton.setOnCheckedChangeListener(this);
        silentSwitchButton.setOnCheckedChangeListener(this);
    }

    private void loadGroupInfo() {
        conversationViewModel = AppViewModelStore.getViewModel(ConversationViewModel.class);
        // The user and group view models are scoped to this fragment, unlike the conversation and
        // list view models taken from AppViewModelStore.
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        groupLinearLayout_0.setVisibility(View.VISIBLE);
        quitGroupButton.setVisibility(View.VISIBLE);
        groupViewModel = ViewModelProviders.of(this).get(GroupViewModel.class);

        // A GroupInfo passed in the arguments skips the fetch and binds at once.
        if (groupInfo != null) {
            showContentView();
            bindGroupInfo(groupInfo, false);
            return;
        }
        // On a failed fetch the error code and message are shown as "code:message" and the hosting
        // activity is closed, since the screen has nothing to show.
        groupViewModel.getGroupInfo(conversationInfo.conversation.target, true)
                .observe(GroupConversationInfoFragment.this, result -> {
                    showContentView();
                    if (result.isSuccess()) {
                        bindGroupInfo(result.getData(), false);
                    } else {
                        ToastUtils.showShort(result.getErrorCode() + ":" + result.getErrorMessage());
                        getActivity().finish();
                    }
                });
    }

    /**
     * Only called for groups that are not type 3. Long.parseLong throws NumberFormatException if
     * the group target is not a decimal number.
     */
    private void loadAnnouncement() {
        if (groupInfo == null)
            return;
        ViewModelProviders.of(this).get(AnnouncementVM.class).loadAnnouncements(Long.parseLong(groupInfo.target)).observe(this, announcementBeans -> {
            // The arrow into the announcement list is shown whether or not any announcement
            // exists.
            icAnnounceRightArrow.setVisibility(View.VISIBLE);
            if (announcementBeans == null || announcementBeans.isEmpty()) {
                noticeTextView.setText("暂时没有群公告");
                return;
            }

            // Only the first returned announcement is previewed, rendered as HTML.
            AnnouncementBean bean = announcementBeans.get(0);
            AnnouncementAdapter.setHtmlContent(noticeTextView, bean.text, false);
            // Clears the movement method so the preview does not handle taps as link clicks
            // itself.
            noticeTextView.setMovementMethod(null);
        });
    }

    /**
     * Update batches may hold several groups; only the one whose target matches this screen
     * rebinds, with onlyUpdateGroup true so no observers are added again.
     */
    private void observeGroups() {
        groupViewModel.groupInfoUpdateLiveData().observe(this, groupInfos -> {
            for (GroupInfo ele : groupInfos) {
                if (ele.target.equals(groupInfo.target)) {
                    bindGroupInfo(ele, true);
                    break;
                }
            }
        });
    }

    /**
     * Replaces groupMember with the updated record for this group and this user if the batch has
     * one, then reloads the grid whether or not a match was found.
     */
    private void observeMembers() {
        groupViewModel.groupMembersUpdateLiveData().observe(this, groupMemberList -> {
            for (GroupMember ele : groupMemberList) {
                if (groupInfo.target.equals(ele.groupId) && groupMember.memberId.equals(ele.memberId)) {
                    groupMember = ele;
                    break;
                }
            }
            loadGroupMember(false);
        });
    }

    /**
     * Manager controls are only ever turned on here, never hidden again. The owner's button reads
     * as dismiss and is shown only for type 3 groups, so an owner of a type 1 group sees no
     * button; other users get the exit label with visibility left as loadGroupInfo set it.
     */
    private void updateGroupActions() {
        if (GroupMember.isManager(groupMember)) {
            groupManageOptionItemView.setVisibility(View.VISIBLE);
            groupNameOptionItemView.setArrowIndicatorVisibility(View.VISIBLE);
        }

        if (groupMember != null) {
            myGroupNickNameOptionItemView.setDesc(groupMember.alias);
        }

        if (groupInfo != null && ChatFacade.getAccount().getUserId().equals(groupInfo.owner)) {
            quitGroupButton.setText(getString(R.string.delete_and_dismiss));
            if (groupInfo.type == 3) {
                quitGroupButton.setVisibility(View.VISIBLE);
            } else {
                quitGroupButton.setVisibility(View.GONE);
            }
        } else {
            quitGroupButton.setText(getString(R.string.delete_and_exit));
        }
    }

    @OnClick(R.id.search_group_message)
    void searchGroupMessage() {
    }

    /**
     * Opens the notice-type picker preset to the group's current value; a choice is written as the
     * group extension map {"noticeType": choice} for the numeric group id, and NoticeTypeCallback
     * receives both this fragment and the chosen value.
     */
    @OnClick(R.id.groupnotifications)
    void GroupMessageDialog() {
        CommonDialogs.showDialog(
                getActivity(),
                new GroupMessageDialog(
                        groupInfo.noticeType,
                        noticeType -> {
                            HashMap<String, Object> data = new HashMap<>();
                            data.put("noticeType", noticeType);
                            ChatManager.getInstance().getGroupManager().setGroupExtensions(Long.parseLong(groupInfo.target), data, new NoticeTypeCallback(GroupConversationInfoFragment.this, noticeType));
                        }
                )
        );
    }

    @OnClick(R.id.clearMessageLinearLayout)
    void clearMessage() {
        // The click is tracked before the dialog opens; the dialog's own show, cancel and confirm
        // events are tracked separately under the "clear" page.
        reportAction("clear");
        CommonDialogs.showInteractiveDialogWithDefaults(
                getContext(),
                "清空聊天记录",
                "清空聊天记录后，聊天记录无法恢复，请谨慎清空",
                "确定清空",
                "我再想想",
                new DialogListenerAdapter() {
                    @Override
                    public void onShow() {
                        super.onShow();
                        GroupManageTracker.buildGroupManagePageview(groupInfo).setPage("clear").commit();

                    }

                    @Override
                    public void onCancelClick(Dialog dialog) {
                        super.onCancelClick(dialog);
                        dialog.dismiss();
                        reportDialogAction("cancel", "clear");
                    }

                    @Override
                    public void onOkClick(Dialog dialog) {
                        dialog.dismiss();
                        // Deletes only messages stored on this device, keyed by the converted
                        // conversation type and the group target.
                        ChatManager.getInstance().getMessageManager().clearLocalMessages(MessageConverter.toAgConversationType(conversationInfo.conversation), conversationInfo.conversation.target);
                        // After the clear the conversation is set again on the shared
                        // ConversationViewModel.
                        conversationViewModel.setConversation(conversationInfo.conversation);
                        reportDialogAction("confirm", "clear");
                    }
                });
    }

    @Override
    public void onAddClick() {
        // Passes both the group and the current membership so the picker screen has the group and
        // the current user's membership.
        Intent intent = ToolBarActivity.newIntent(getContext(), AddGroupMemberFragment.class);
        intent.putExtra("title", "选择好友");
        intent.putExtra("groupInfo", groupInfo);
        intent.putExtra("groupMember", groupMember);
        startActivity(intent);
    }

    @Override
    public void onDeleteClick() {
        // Guarded on groupInfo because this can be tapped before the group has been bound.
        if (groupInfo != null) {
            Intent intent = ToolBarActivity.newIntent(getContext(), EditableGroupMemberFragment.class);
            intent.putExtra("title", "群成员");
            intent.putExtra("groupInfo", groupInfo);
            intent.putExtra("groupMember", groupMember);
            // Same screen as showAllGroupMember but opened in edit mode for removing members.
            intent.putExtra("isEditMode", true);
            startActivity(intent);
            reportAction("members");
        }
    }

    @OnClick(R.id.groupnotice)
    void updateGroupNotice() {
        Intent intent = ToolBarActivity.newIntent(getActivity(), AnnouncementFragment.class);
        intent.putExtra("title", "群公告");
        // parseLongOrNull means a non-numeric target reaches the announcement screen as a null
        // groupId instead of throwing.
        intent.putExtra("groupId", ParseUtils.parseLongOrNull(groupInfo.target));
        getActivity().startActivity(intent);
    }

    @OnClick(R.id.myGroupNickNameOptionItemView)
    void updateMyGroupAlias() {
        Intent intent = new Intent(getActivity(), SetGroupAliasActivity.class);
        intent.putExtra("groupMember", groupMember);
        intent.putExtra("groupInfo", groupInfo);
        // Request code 0; the new alias comes back through onActivityResult, matched on the result
        // code rather than the request code.
        startActivityForResult(intent, 0);
        reportAction("my_name");
    }

    @OnClick(R.id.groupNameOptionItemView)
    void updateGroupName() {
        // Non-managers can tap the row but nothing happens; updateGroupActions shows the arrow
        // only for managers.
        if (GroupMember.isManager(groupMember)) {
            // Launched without requesting a result, unlike the alias screen.
            Intent intent = new Intent(getActivity(), SetGroupNameActivity.class);
            intent.putExtra("groupInfo", groupInfo);
            startActivity(intent);
            reportAction("group_name");
        }
    }

    @OnClick(R.id.groupManageOptionItemView)
    void manageGroup() {
        Intent intent = ToolBarActivity.newIntent(getActivity(), GroupManageFragment.class);
        intent.putExtra("title", "群管理");
        intent.putExtra("groupInfo", groupInfo);
        intent.putExtra("groupMember", groupMember);
        getActivity().startActivity(intent);
    }

    @OnClick(R.id.groupQRCodeOptionItemView)
    void showGroupQRCode() {
        // The QR payload is the add-group scheme prefix followed by the group target, e.g. target
        // "1001" gives URL_ADD_GROUP_QR + "1001"; the same target is shown as the row's
        // description.
        String data = SchemeConstants.URL_ADD_GROUP_QR + groupInfo.target;
        ToolBarActivity.startActivity(getContext(), QRCodeFragment.newInstance("群二维码", groupInfo.portrait, data));
        reportAction("group_code");
    }

    @OnClick(R.id.showAllMemberButton)
    void showAllGroupMember() {
        // Drops taps that fall within the throttle window, so member taps routed here are limited
        // too.
        if (!clickLimiter.isClickAllowed()) {
            return;
        }

        Intent intent = ToolBarActivity.newIntent(getContext(), EditableGroupMemberFragment.class);
        intent.putExtra("title", "群成员");
        intent.putExtra("groupInfo", groupInfo);
        intent.putExtra("groupMember", groupMember);
        startActivity(intent);
        reportAction("members");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without data there are no extras to read, so both result kinds are ignored.
        if (data == null) {
            return;
        }

        // 136 carries a new group name and RESULT_SET_GROUP_ALIAS_SUCCESS a new alias. Only the
        // local copies and labels are updated, with no refetch.
        if (resultCode == 136) {
            String newName = data.getStringExtra("groupName");
            // The in-memory GroupInfo is changed too, so screens opened later receive the new name
            // in their extras.
            groupInfo.name = newName;
            groupNameOptionItemView.setDesc(newName);
            groupTitle.setText(newName);

        } else if (resultCode == SetGroupAliasActivity.RESULT_SET_GROUP_ALIAS_SUCCESS) {
            String newAlias = data.getStringExtra("groupAlias");
            // Likewise updates the shared groupMember so later launches carry the new alias.
            groupMember.alias = newAlias;
            myGroupNickNameOptionItemView.setDesc(newAlias);
        }
    }

    /**
     * Only the conversation is packed; onCreate then reads a null "groupInfo" and loadGroupInfo
     * fetches the group.
     */
    public static GroupConversationInfoFragment newInstance(ConversationInfo conversationInfo) {
        GroupConversationInfoFragment fragment = new GroupConversationInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("conversationInfo", conversationInfo);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
        // setChecked from code does not press the button, so only user taps reach the setting
        // writes below.
        if (!compoundButton.isPressed()) {
            return;
        }
        switch (compoundButton.getId()) {
            case R.id.stickTopSwitchButton:
                setStickTop(isCheck);
                break;
            case R.id.silentSwitchButton:
                setNoDisturb(isCheck);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Assumes arguments were set, as newInstance does; "groupInfo" is optional and null when
        // absent.
        conversationInfo = arguments.getParcelable("conversationInfo");
        groupInfo = arguments.getParcelable("groupInfo");
        clickLimiter = new ClickThrottle(100L);
        conversationListViewModel = AppViewModelStore.getViewModel(ConversationListViewModel.class);
    }

    @OnClick(R.id.quitButton)
    void quitGroup() {
        reportAction("quit");
        CommonDialogs.showInteractiveDialogWithDefaults(
                getContext(),
                "退出群聊",
                "退出后，你将无法收到这个群之后发布的任何信息及活动",
                "确定退出",
                "我再想想",
                new DialogListenerAdapter() {
                    @Override
                    public void onOkClick(Dialog dialog) {
                        dialog.dismiss();
                        reportDialogAction("confirm", "quit");
                        // The owner, judged by the current user id from userViewModel, dismisses
                        // the whole group; everyone else quits it. Both outcomes end in
                        // onQuitResult.
                        if (groupInfo != null && userViewModel.getCurrentUserId().equals(groupInfo.owner)) {
                            groupViewModel.dismissGroup(conversationInfo.conversation.target)
                                    .observe(GroupConversationInfoFragment.this, (Boolean result) -> onQuitResult(result));
                        } else {
                            groupViewModel.quitGroup(conversationInfo.conversation.target)
                                    .observe(GroupConversationInfoFragment.this, (Boolean result) -> onQuitResult(result));
                        }

                    }

                    @Override
                    public void onShow() {
                        super.onShow();
                        // The page view is recorded when the dialog appears, separate from the
                        // "quit" click recorded before it opened.
                        GroupManageTracker.buildGroupManagePageview(groupInfo).setPage("quit").commit();
                    }

                    @Override
                    public void onCancelClick(Dialog dialog) {
                        super.onCancelClick(dialog);
                        dialog.dismiss();
                        reportDialogAction("cancel", "quit");
                    }
                });

    }


    @Override
    public void onMemberClick(UserInfo user) {
        showAllGroupMember();
    }

    private void setStickTop(boolean isStickTop) {
        conversationListViewModel.setTop(conversationInfo, isStickTop);
        // Tracked as action "top" with value "1" when turned on and "0" when turned off.
        reportSetting("top", isStickTop ? "1" : "0");
    }

    private void setNoDisturb(boolean noDisturb) {
        conversationListViewModel.setDoNotDisturb(conversationInfo, noDisturb);
        reportSetting("no_disturb", noDisturb ? "1" : "0");
    }

    private void showMembers(List<GroupMember> members) {
        // A null or empty list leaves the previous grid as it was.
        if (members == null || members.isEmpty()) {
            return;
        }
        List<String> userInfoList = new ArrayList<>();
        for (GroupMember ele : members) {
            userInfoList.add(ele.memberId);
        }
        // Starts from six cells and frees one for the remove permission and one for a type 3
        // group; e.g. a member with REMOVE in a type 3 group shows 6 - 1 - 1 = 4 members. Both
        // flags are also passed to the adapter.
        boolean hasRemove = GroupMember.hasPermit(groupInfo, groupMember, ImPermit.REMOVE);
        int displayCount = 6;
        if (hasRemove) {
            displayCount -= 1;
        }
        boolean isPrivate = groupInfo.type == 3;
        displayCount = isPrivate ? displayCount - 1 : displayCount;
        // A fresh adapter is built on every call, so each reload replaces the grid.
        memberAdapter = new ConversationMemberAdapter(isPrivate, hasRemove);

        List<UserInfo> displayMember = ModelConverter.selectDisplayMembers(members, displayCount);

        memberAdapter.setMembers(displayMember);
        memberAdapter.setMemberActionListener(this);

        memberRecylerView.setAdapter(memberAdapter);
        // Six columns match the starting count of six cells.
        memberRecylerView.setLayoutManager(new GridLayoutManager(getActivity(), 6));
        memberRecylerView.setNestedScrollingEnabled(false);
        memberRecylerView.setHasFixedSize(true);
        memberRecylerView.setFocusable(false);
    }

    /**
     * The page is the dialog's name ("clear" or "quit") and the action is "cancel" or "confirm".
     */
    private void reportDialogAction(String action, String page) {
        GroupManageTracker.buildGroupManageClick(groupInfo)
                .setPage(page)
                .setAction(action)
                .commit();
    }

    /**
     * A plain click with an empty value; the argument ends up as the tracking action, not the
     * page.
     */
    private void reportAction(String page) {
        reportSetting(page, "");
    }

    /**
     * The page is always "setting"; what callers pass as page is sent as the action, e.g.
     * reportSetting("top", "1").
     */
    private void reportSetting(String page, String value) {
        GroupManageTracker.buildGroupManageClick(groupInfo)
                .setPage("setting")
                .setValue(value)
                .setAction(page)
                .commit();
    }

    /**
     * onlyUpdateGroup is false on the first bind, which also wires the observers, and true for
     * later updates from observeGroups, which only refresh the visible fields.
     */
    private void bindGroupInfo(GroupInfo info, boolean onlyUpdateGroup) {
        this.groupInfo = info;
        // Type 3 groups have no manager header, announcement block or their dividers; other types
        // load the announcement preview.
        if (info.type == 3) {
            groupManagerHeader.setVisibility(View.GONE);
            noticeLinearLayout.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);


        } else {
            loadAnnouncement();
        }
        // E.g. a memberCount of 12 gives "共12人".
        groupMemberCount.setText(String.format("共%d人", info.memberCount));
        // Empty names and descriptions leave whatever text the views already hold.
        if (!TextUtils.isEmpty(info.name)) {
            groupTitle.setText(info.name);
            groupNameOptionItemView.setDesc(info.name);
        }
        if (!TextUtils.isEmpty(info.description)) {
            groupDescription.setText(info.description);
        }


        switch (info.type) {
            case 1:
                groupTypeOptionItemView.setDesc("普通群");
                break;
            case 2:
                groupTypeOptionItemView.setDesc("官方群");
                break;
            case 3:
                groupTypeOptionItemView.setDesc("私群");
                break;
            case 4:
                groupTypeOptionItemView.setDesc("官方子群");
                break;
            default:
                groupTypeOptionItemView.setDesc("无类型");
        }

        groupQRCodeOptionItemView.setDesc(info.target);
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(AppUtils.dpToPx(12)));
        // An empty portrait falls back to a grey drawable; 12dp corners are converted to pixels
        // for the rounding.
        ImageLoader.with(this.portraitImageView)
            .load(TextUtils.isEmpty(groupInfo.portrait)
                ? R.drawable.bg_grey_999_radius_3 : this.groupInfo.portrait)
            .apply(options)
            .into(this.portraitImageView);

        contentNestedScrollView.setVisibility(View.VISIBLE);
        // Returning here keeps updates from stacking duplicate observers on each group change.
        if (onlyUpdateGroup) {
            return;
        }
        observeGroups();
        // Fetches the current user's own membership in this group; its answer triggers the member
        // list load.
        groupViewModel.getGroupMember(info.target, ChatFacade.getUserId2())
                .observe(GroupConversationInfoFragment.this, result -> {
                    if (isQuitting) {
                        return;
                    }
                    // If the user is no longer in the group, the result handles the kicked-out
                    // case with the conversation and activity and nothing else is bound.
                    if (result.isKickedOut(info.target)) {
                        result.handleKickedOut(conversationInfo.conversation, getActivity());
                        return;
                    }
                    groupMember = result.getData();
                    // true only on this first load; the later reloads from user changes and member
                    // updates pass false.
                    loadGroupMember(true);
                    //监听用户变化
                    userViewModel.getUsers().observe(this, list -> {
                        loadGroupMember(false);
                    });
                    observeMembers();
                });
    }

    /**
     * needCheckJoin is passed straight to getGroupMembers and is true only for the first load
     * after the membership answer.
     */
    private void loadGroupMember(boolean needCheckJoin) {
        groupViewModel.getGroupMembers(conversationInfo.conversation.target, needCheckJoin).observe(
                GroupConversationInfoFragment.this,
                result -> {
                    if (isQuitting) {
                        return;
                    }
                    if (result.isKickedOut(conversationInfo.conversation.target)) {
                        result.handleKickedOut(conversationInfo.conversation, getActivity());
                        return;
                    }
                    // The grid is rebuilt before the actions so permission-dependent controls use
                    // the newest groupMember.
                    showMembers(result.getData());
                    updateGroupActions();
                });
    }

    public void onQuitResult(Boolean result) {
        // A null result counts as failure and shows a toast.
        if (result != null && result) {
            // Set before leaving so member callbacks still in flight return early.
            isQuitting = true;
            startActivity(new Intent(getActivity(), MainActivity.class));
            // The left conversation is also marked muted in the conversation list.
            conversationListViewModel.setMuted(conversationInfo, true);
        } else {
            Toast.makeText(getActivity(), "退出群组失败", Toast.LENGTH_SHORT).show();
        }
    }
}
