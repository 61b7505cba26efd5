/*
 * Shows a group's introduction card and lets the user request to join it. initViews reads the
 * arguments, where a game id takes precedence over a group id, and initData then validates that id
 * and loads the group through GroupInfoViewModel, filling the views when the info arrives. A tap
 * on the root view, after a login check, calls joinGroup, and handleJoinResult branches on the
 * returned status to open the chat, show a full group, move to the validation screen or report
 * failure. The tracking methods read joinGroupInfo, so they need it loaded; an EventBus
 * subscription held from bindViews to onDestroy closes the screen on some group states.
 */
package com.dravira.earlyaccess.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.BaseActivity;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.chat.bean.model.MessageTypeDef;
import com.dravira.earlyaccess.chat.kit.group.announcement.NewcomerAnnouncementFragment;
import com.dravira.earlyaccess.chat.kit.utils.ChatHelper;
import com.dravira.earlyaccess.chat.kit.utils.ConversationUtils;
import com.dravira.earlyaccess.fragment.bean.JoinGroupInfo;
import com.dravira.earlyaccess.fragment.bean.group.GroupState;
import com.dravira.earlyaccess.fragment.bean.group.GroupValidation;
import com.dravira.earlyaccess.fragment.bean.group.JoinResult;
import com.dravira.earlyaccess.fragment.viewmodel.GroupInfoViewModel;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.dravira.earlyaccess.module.schema.SchemaStartInfo;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.net.BaseException;
import com.dravira.earlyaccess.stat.report.LogEvent;
import com.dravira.earlyaccess.tracking.events.GroupManageTracker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 加群页面：展示群信息并发起加群
 */
public class JoinGroupFragment extends BaseViewModelFragment<GroupInfoViewModel> {
    /**
     * Values of idType: they choose which argument fills targetId and which view-model call loads
     * the info.
     */
    private static final int TYPE_GAME = 0;
    private static final int TYPE_GROUP = 1;

    /**
     * True when wakeup info came in the arguments; drives the corner decorations and the larger
     * content text size.
     */
    private boolean fromSchema = false;

    @BindView(R.id.add_group_headerImageView)
    ImageView mHeaderImageView;
    @BindView(R.id.add_group_groupIconImageView)
    ImageView mGroupIconView;
    @BindView(R.id.add_group_groupNameTextView)
    TextView mGroupNameTextView;
    @BindView(R.id.add_group_groupTypeLabel)
    TextView mGroupTypeLabel;
    @BindView(R.id.add_group_contentTextView)
    TextView mContentTextView;
    @BindView(R.id.add_group_managerList)
    LinearLayout mManagerContainer;
    @BindView(R.id.add_group_managerContainer)
    ViewGroup mManagerLayout;
    @BindView(R.id.add_group_memberCountTxt)
    TextView mMemberCountTxt;
    @BindView(R.id.add_group_memberLimitTxt)
    TextView mMemberLimitTxt;
    @BindView(R.id.add_group_memberCountLayout)
    View mMemberCountLayout;
    @BindView(R.id.add_group_addButton)
    TextView mJoinButton;
    @BindView(R.id.add_group_root)
    View mAddGroupRoot;
    @BindView(R.id.add_group_btn_container)
    View mAddBtnContainer;
    @BindView(R.id.action_progressBar)
    ProgressBar action_progressBar;
    @BindView(R.id.icon_bibi_logo)
    ImageView iconBibiLogo;
    @BindView(R.id.iv_left_corner)
    ImageView ivLeftCorner;
    @BindView(R.id.iv_right_corner)
    ImageView ivRightCorner;

    /**
     * Set only by the info observer, so it stays null until the first non-null load; onClick
     * checks it, but the track methods dereference it directly.
     */
    JoinGroupInfo joinGroupInfo;
    SchemaStartInfo schemaStartInfo;
    String targetId;
    /**
     * Kept only when the fragment has no arguments; otherwise readArguments always overwrites it.
     */
    int idType = TYPE_GAME;
    /**
     * Source module and page feed trackEvent and are forwarded to the validation screen; both stay
     * null without arguments.
     */
    private String sourceModule;
    private String sourcePage;

    @Override
    protected boolean isTransparentBackground() {
        return true;
    }

    public static JoinGroupFragment newInstance(Bundle arguments) {
        JoinGroupFragment fragment = new JoinGroupFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_add_group;
    }

    @Override
    protected void initData() {
        // The manager section is hidden up front and nothing in this class shows it again.
        mManagerLayout.setVisibility(View.GONE);
        // Without arguments targetId is null and the screen closes here with a toast naming the
        // expected id kind.
        if (TextUtils.isEmpty(targetId)) {
            ToastUtils.showShort(idType == TYPE_GROUP ? "ERROR: has no GROUP ID" : "ERROR: has no GAME ID");
            getActivity().finish();
            return;
        }

        // Any text that is not a valid long, including values beyond its range, becomes 0; e.g.
        // "abc" gives 0 and "-7" gives -7, and the check below rejects both.
        long id = 0;
        try {
            id = Long.parseLong(targetId);
        } catch (Exception e) {
            id = 0;
        }

        if (id <= 0) {
            ToastUtils.showShort(idType == TYPE_GROUP ? "ERROR: Wrong GROUP ID" : "ERROR: Wrong GAME ID");
            getActivity().finish();
            return;
        }

        // A game id goes through loadGroupInfo and a group id through refreshGroupInfo.
        LiveData<JoinGroupInfo> infoLiveData = idType == TYPE_GAME ?
                viewModel.loadGroupInfo(id) : viewModel.refreshGroupInfo(id);

        // The observer is tied to the fragment's lifecycle; a null bean only shows a toast and
        // leaves the screen open, unlike onDataChanged, which closes it.
        infoLiveData.observe(this, bean -> {
            if (bean == null) {
                ToastUtils.showShort("获取群信息失败");
                return;
            }
            joinGroupInfo = bean;
            // The cover is loaded only when present, whereas the icon URL is passed to the loader
            // as is.
            if (!TextUtils.isEmpty(joinGroupInfo.coverImage)) {
                ImageLoader.with(this).load(joinGroupInfo.coverImage).into(mHeaderImageView);
            }
            ImageLoader.with(this).load(joinGroupInfo.groupIconUrl).into(mGroupIconView);
            mGroupNameTextView.setText(joinGroupInfo.groupName);
            // Concatenating with an empty string turns the counts into text; passing the int
            // directly would make setText treat it as a string resource id.
            mMemberCountTxt.setText("" + joinGroupInfo.memberCount);
            mMemberLimitTxt.setText("" + joinGroupInfo.memberLimit);
            mMemberCountLayout.setVisibility(View.VISIBLE);
            updateGroupType(joinGroupInfo.type);
            mContentTextView.setText(joinGroupInfo.content);
            // The page view is reported on every emission, not just the first.
            trackIntroductionView();
        });
    }

    @Override
    protected void initViews() {
        readArguments(getArguments());
        setCornersVisible(fromSchema);
    }

    public void trackIntroductionView() {
        // With wakeup info, the extra joins start type, source, game id and group id with
        // underscores, e.g. 1_2_100_200 for the values 1, 2, 100 and 200.
        LogEvent.EventBuilder builder = new LogEvent.EventBuilder("pageview")
                .setModule("group_manage")
                .setPage("introduction")
                .setGameId(joinGroupInfo.gameId + "")
                .setGroupType(GroupManageTracker.groupTypeToString(joinGroupInfo.type))
                .setGroupId(joinGroupInfo.groupId + "")
                .setGroupName(joinGroupInfo.groupName);
        if (schemaStartInfo != null) {
            builder.setExtra(schemaStartInfo.mStartType + "_" + schemaStartInfo.mSource + "_" + joinGroupInfo.gameId + "_" + joinGroupInfo.groupId);
        }
        builder.report();
    }


    @Override
    protected void onDataChanged(Object errorResource) {
        if (errorResource instanceof BaseException) {
            ToastUtils.showShort(((BaseException)errorResource).getMessage());
        }else {
            ToastUtils.showShort("获取群信息失败");
        }
        BaseActivity activity  = getBaseActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    public void updateGroupType(@MessageTypeDef int groupType) {
        // Types 2 and 4 show the official label; every other type hides it and clears the name's
        // margins.
        if (groupType == 2 || groupType == 4) {
            mGroupTypeLabel.setText(R.string.official_settled);
            mGroupTypeLabel.setVisibility(View.VISIBLE);
            mGroupTypeLabel.setBackgroundResource(R.drawable.bg_detail_tag_official);
        } else {
            mGroupTypeLabel.setVisibility(View.GONE);

            // The cast requires the name view's parent to be a FrameLayout; both relative and
            // absolute margins are zeroed so neither form keeps an offset.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mGroupNameTextView.getLayoutParams();
            layoutParams.setMarginStart(0);
            layoutParams.setMarginEnd(0);
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            mGroupNameTextView.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void bindViews(View view) {
        // Registration here is undone in onDestroy; the two must stay paired, since EventBus
        // rejects registering the same subscriber twice.
        super.bindViews(view);
        showContentView();
        EventBus.getDefault().register(this);
    }

    @OnClick({R.id.add_group_closeButton , R.id.add_group_root})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_group_closeButton:
                getActivity().finish();
                break;
            case R.id.add_group_root:
                // The root can be tapped before the info has loaded; this guard keeps the tracking
                // and join call below from dereferencing null.
                if (joinGroupInfo == null) {
                    ToastUtils.showShort("未获取到群信息");
                    return;
                }
                trackJoinClick("join");

                // When not logged in, the tap is replayed on the root after login if the fragment
                // is still active, so this whole branch, including the join click tracking above,
                // runs again.
                if (!UserInfoController.getInstance().isLoggedIn()) {
                    UserInfoController.getInstance().runAfterLogin(getContext(), () -> {
                        if (ConversationUtils.isFragmentActive(this)) {
                            mAddGroupRoot.performClick();
                        }
                    });
                    return;
                }

                // The button is swapped for the progress bar while the request runs; the observer
                // hides the progress bar and the failure paths in handleJoinResult bring the
                // button back.
                mAddBtnContainer.setVisibility(View.GONE);
                action_progressBar.setVisibility(View.VISIBLE);

                LiveData<JoinResult> resultLiveData = viewModel.joinGroup(joinGroupInfo.groupId);
                // If the view model returns a LiveData already observed here, no second observer
                // is added, so one result is not handled twice.
                if (!resultLiveData.hasActiveObservers()) {
                    resultLiveData.observe(this, (result) -> {
                        action_progressBar.setVisibility(View.GONE);
                        handleJoinResult(result);
                    });
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(GroupState event) {
        if (event.state == 0 || event.state == 3) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    @Override
    protected GroupInfoViewModel createViewModel() {
        return ViewModelProviders.of(this).get(GroupInfoViewModel.class);
    }

    private void handleJoinResult(JoinResult result) {
        // A null result restores the button and reports an unknown failure without a toast.
        if (result == null) {
            mAddBtnContainer.setVisibility(View.VISIBLE);
            trackEvent("join_request", "unknown");
            trackEvent("join_fail", "unknown");
            return;
        }
        if (result.isSuccess()) {
            // With status 1 only open_group is tracked, and no toast is shown. Any other
            // success reports request and success and shows the toast.
            if (result.status == 1) {
                trackEvent("open_group", null);
            } else {
                trackEvent("join_request", "none");
                trackEvent("join_success", "none");
                ToastUtils.showShort(R.string.text_join_group_result_success);
            }
            // The chat and newcomer announcement open only when the result carries a group; the
            // screen closes either way.
            if (result.group != null) {
                ChatHelper.startGroupChat(getBaseActivity(), result.group.groupId);
                NewcomerAnnouncementFragment.showOnce(getBaseActivity(), result.group.groupId);
            }
            getActivity().finish();
            return;
        }
        switch (result.status) {
            // When the group is full, the button returns, but showGroupFull disables the root, so
            // further taps no longer reach onClick.
            case -1:
                //群人数满了
                mAddBtnContainer.setVisibility(View.VISIBLE);
                trackEvent("join_request", "none");
                trackEvent("join_fail", "full");
                ToastUtils.showShort(R.string.text_join_group_result_full);
                showGroupFull();
                break;
            // If validation data is present, the join request, its source and the wakeup info go
            // to GroupValidateFragment in a toolbar activity, and this screen closes. Without that
            // data, this case counts as a failure.
            case 2:
                // 需要验证后才能加群
                GroupValidation validation = result.validation;
                if (validation != null) {
                    trackEvent("join_request", validation.getTypeLogValue());
                    Intent intent = ToolBarActivity.newIntent(getContext(), GroupValidateFragment.class);
                    intent.putExtra("groupId", joinGroupInfo.groupId);
                    intent.putExtra("groupInfo", joinGroupInfo);
                    intent.putExtra("additiveSn", result.additiveSn);
                    intent.putExtra("validation", result.validation);
                    intent.putExtra("key_source_module", sourceModule);
                    intent.putExtra("key_source_page", sourcePage);
                    if (schemaStartInfo != null) {
                        intent.putExtra("key_schema_wakeup_info", schemaStartInfo);
                    }
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    mAddBtnContainer.setVisibility(View.VISIBLE);
                    trackEvent("join_request", "unknown");
                    trackEvent("join_fail", "unknown");
                    ToastUtils.showShort(R.string.text_join_group_result_fail);
                }
                break;
            // Status 3 only shows a toast and closes, with no tracking.
            case 3:
                //加群验证中
                ToastUtils.showShort(R.string.text_join_group_result_verifying);
                getActivity().finish();
                break;
            // Any other status is reported as a generic failure and the button returns.
            default:
                mAddBtnContainer.setVisibility(View.VISIBLE);
                trackEvent("join_request", "unknown");
                trackEvent("join_fail", "unknown");
                ToastUtils.showShort(R.string.text_join_group_result_fail);
                break;
        }
    }

    private void showGroupFull() {
        // Nothing in this class re-enables the root, so the full state lasts for this fragment's
        // lifetime.
        mAddGroupRoot.setEnabled(false);
        mJoinButton.setText("群已加满");
    }

    private void readArguments(Bundle arguments) {
        // Without arguments every field keeps its default and initData will close the screen.
        if (arguments == null) {
            return;
        }

        sourceModule = arguments.getString("key_source_module");
        sourcePage = arguments.getString("key_source_page");
        schemaStartInfo = (SchemaStartInfo) arguments.getSerializable("key_wakeup_info");

        String appId = arguments.getString("appId");
        String groupId = arguments.getString("groupId");

        // appId wins when both ids are present; groupId is used only when appId is empty.
        fromSchema = schemaStartInfo != null;
        //没有游戏ID则替换成群ID
        if (!TextUtils.isEmpty(appId)) {
            idType = TYPE_GAME;
            targetId = appId;
        } else {
            idType = TYPE_GROUP;
            targetId = groupId;
        }

    }

    /**
     * With wakeup info the decorations show and the content text is 14sp; otherwise they are gone
     * and it is 12sp.
     */
    private void setCornersVisible(boolean visible) {
        if (visible) {
            iconBibiLogo.setVisibility(View.VISIBLE);
            ivLeftCorner.setVisibility(View.VISIBLE);
            ivRightCorner.setVisibility(View.VISIBLE);
            mContentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }else {
            iconBibiLogo.setVisibility(View.GONE);
            ivLeftCorner.setVisibility(View.GONE);
            ivRightCorner.setVisibility(View.GONE);
            mContentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }
    }

    public void trackJoinClick ( String action) {
        // Reports a click on the introduction page; needs joinGroupInfo to be loaded.
        LogEvent.EventBuilder builder = new LogEvent.EventBuilder("click")
                .setModule("group_manage")
                .setPage("introduction")
                .setAction(action)
                .setGameId(joinGroupInfo.gameId + "")
                .setGroupType(GroupManageTracker.groupTypeToString(joinGroupInfo.type))
                .setGroupId(joinGroupInfo.groupId + "")
                .setGroupName(joinGroupInfo.groupName);
        if (schemaStartInfo != null) {
            builder.setExtra(schemaStartInfo.mStartType + "_" + schemaStartInfo.mSource + "_" + joinGroupInfo.gameId + "_" + joinGroupInfo.groupId);
        }
        builder.report();
    }

    public void trackEvent ( String eventName, String data) {
        // Unlike the page view and click events, module and page come from the caller's source
        // arguments rather than fixed values.
        LogEvent.EventBuilder builder =
                new LogEvent.EventBuilder("event")
                        .setModule( sourceModule)
                        .setPage( sourcePage)
                        .setEvent(eventName)
                        .setGameId(joinGroupInfo.gameId + "")
                        .setGroupType(GroupManageTracker.groupTypeToString(joinGroupInfo.type))
                        .setGroupId(joinGroupInfo.groupId + "")
                        .setGroupName(joinGroupInfo.groupName);
        // Null or empty data, as with open_group, leaves the extra param unset.
        if (!TextUtils.isEmpty(data)) {
            builder.setExtraParam(data);
        }
        if (schemaStartInfo != null) {
            builder.setExtra(schemaStartInfo.mStartType + "_" + schemaStartInfo.mSource + "_" + joinGroupInfo.gameId + "_" + joinGroupInfo.groupId);
        }
        builder.report();
    }


}
