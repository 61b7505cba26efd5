/*
 * Shows one join-group verification step and submits the user's answer. initViews reads the group
 * id, serial, validation and group info from the arguments. If a required value is missing it
 * shows a toast and closes the screen; otherwise it displays the prompt and logs a page view. The
 * join button sends the answer through the view model, and handleJoinResult maps the reply.
 * Success opens the group chat, a new validation replaces the prompt, and other statuses report a
 * full group, pending review or failure. Event logging depends on groupInfo and on the source
 * module and page passed in.
 */
package com.dravira.earlyaccess.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.chat.kit.group.announcement.NewcomerAnnouncementFragment;
import com.dravira.earlyaccess.chat.kit.utils.ChatHelper;
import com.dravira.earlyaccess.fragment.bean.JoinGroupInfo;
import com.dravira.earlyaccess.fragment.bean.group.GroupState;
import com.dravira.earlyaccess.fragment.bean.group.GroupValidation;
import com.dravira.earlyaccess.fragment.bean.group.GroupVerifyInfo;
import com.dravira.earlyaccess.fragment.bean.group.JoinResult;
import com.dravira.earlyaccess.fragment.viewmodel.JoinGroupViewModel;
import com.dravira.earlyaccess.module.schema.SchemaStartInfo;
import com.dravira.earlyaccess.stat.report.LogEvent;
import com.dravira.earlyaccess.tracking.events.GroupManageTracker;
import com.dravira.earlyaccess.util.AppLog;

import org.greenrobot.eventbus.EventBus;

public class GroupValidateFragment extends BaseViewModelFragment<JoinGroupViewModel> {

    long groupId;
    String additiveSn;
    /**
     * Replaced when a join reply carries a new validation (status 2).
     */
    GroupValidation validation;
    /**
     * Optional. When it is missing, no page-view, click or result event is sent.
     */
    JoinGroupInfo groupInfo;

    @BindView(R.id.group_validation_titleTextView)
    TextView mTitleTextView;
    @BindView(R.id.group_validation_inputTextView)
    TextView mInputTextView;

    private String sourceModule;
    private String sourcePage;

    private SchemaStartInfo schemaInfo;

    @Override
    protected JoinGroupViewModel createViewModel() {
        return ViewModelProviders.of(this).get(JoinGroupViewModel.class);
    }

    @Override
    protected void onDataChanged(Object d) {

    }

    @Override
    protected void initData() {
        showContentView();
    }

    @Override
    protected void initViews() {
        readArguments(getArguments());
        setToolbarTitle();
        // These checks run after the toolbar title is set, so the title is set even when the
        // screen closes at once. groupInfo is not required here.
        if (groupId <= 0 || validation == null
                || TextUtils.isEmpty(additiveSn)) {
            ToastUtils.showShort("无法获取校验信息");
            getActivity().finish();
            return;
        }
        showValidation();
        observeViewModel();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_group_validation;
    }

    private void setToolbarTitle() {
        FragmentActivity activity = getActivity();
        if (activity instanceof ToolBarActivity) {
            ((ToolBarActivity) activity).setTitle("入群申请");
        }
    }

    private void showValidation() {
        // The name is shown first and replaced below for the question types.
        mTitleTextView.setText(validation.name);
        int type = validation.type;
        // Types 3 and 4 show the question instead of the name when one is set.
        if (type == 3 || type == 4) {
            GroupValidation.ValidateExtraData exData = validation.exData;
            if (exData != null && !TextUtils.isEmpty(exData.question)) {
                mTitleTextView.setText(validation.exData.question);
            }
        }
        // Clearing the input means that, when a status-2 reply brings a new validation, the
        // previous answer is not sent again.
        mInputTextView.setText("");
        mInputTextView.requestFocus();
    }

    public void observeViewModel() {
        // Sends the page-view event, or nothing when groupInfo is missing. It uses the fixed
        // group_manage/verification module and page, unlike logEvent, which uses the source
        // values.
        if (groupInfo == null) return;
        new LogEvent.EventBuilder("pageview")
                .setModule("group_manage")
                .setPage("verification")
                .setContent(validation.getTypeLogValue())
                .setGameId(groupInfo.gameId + "")
                .setGroupType(GroupManageTracker.groupTypeToString(groupInfo.type))
                .setGroupId(groupInfo.groupId + "")
                .setGroupName(groupInfo.groupName)
                .send();
    }

    @OnClick({R.id.group_validation_joinButton})
    public void joinGroup(View view) {
        // The click is logged before the empty-answer check, so empty submissions are counted too.
        logClick("join");
        String answerStr = mInputTextView.getText().toString();
        if (TextUtils.isEmpty(answerStr)) {
            ToastUtils.showShort("请回答问题");
            return;
        }
        LiveData<JoinResult> live = viewModel.joinGroupWithLoading(groupId, new GroupVerifyInfo(additiveSn, answerStr), true);
        // If the view model returns the same LiveData for later taps, this keeps a single
        // observer, so each reply is handled once.
        if (!live.hasActiveObservers()) {
            live.observe(this, (JoinResult result) -> handleJoinResult(result));
        }
    }

    private void handleJoinResult(JoinResult result) {
        // A null reply is logged as an unknown failure but shows no toast and keeps the screen
        // open.
        if (result == null) {
            logEvent("join_fail", "unknown");
            return;
        }
        if (result.isSuccess()) {
            // On success, status 1 is logged as open_group and any other status as join_success
            // with the validation type.
            if (result.status == 1) {
                logEvent("open_group", null);
            } else {
                logEvent("join_success", validation.getTypeLogValue());
            }
            // Posted to the default EventBus for any subscriber. Status 3 below posts
            // GroupState(3) the same way.
            EventBus.getDefault().post(new GroupState(0));
            ToastUtils.showShort(R.string.text_join_group_result_success);
            // The chat opens only if the reply names the group; the screen closes either way.
            if (result.group != null) {
                ChatHelper.startGroupChat(getBaseActivity(), result.group.groupId);
                NewcomerAnnouncementFragment.showOnce(getBaseActivity(), result.group.groupId);
            }
            getActivity().finish();
            return;
        }
        switch (result.status) {
            case 2: {
                // Status 2 asks for another check. The new validation replaces the old one and the
                // prompt is redrawn, and the screen stays open for a new answer.
                GroupValidation newValidation = result.validation;
                if (newValidation != null) {
                    validation = newValidation;
                    showValidation();
                } else {
                    logEvent("join_fail", "unknown");
                    ToastUtils.showShort(R.string.text_join_group_result_fail);
                }
                break;
            }
            // Status -1 logs "full" with the matching toast, and the screen stays open.
            case -1: {
                logEvent("join_fail", "full");
                ToastUtils.showShort(R.string.text_join_group_result_full);
                break;
            }
            // Status 3 sends no log event; it posts the pending state and closes the screen.
            case 3: {
                EventBus.getDefault().post(new GroupState(3));
                ToastUtils.showShort(R.string.text_join_group_result_verifying);
                getActivity().finish();
                break;
            }
            default: {
                logEvent("join_fail", "unknown");
                ToastUtils.showShort(R.string.text_join_group_result_fail);
            }
        }
    }

    private void readArguments(Bundle arguments) {
        if (arguments == null) return;
        groupId = arguments.getLong("groupId");
        additiveSn = arguments.getString("additiveSn");
        // getSerializable returns null for a missing key; initViews catches that for validation
        // but not for groupInfo.
        validation = (GroupValidation) arguments.getSerializable("validation");
        groupInfo = (JoinGroupInfo) arguments.getSerializable("groupInfo");
        sourceModule = arguments.getString("key_source_module");
        sourcePage = arguments.getString("key_source_page");
        schemaInfo = (SchemaStartInfo)arguments.getSerializable("key_schema_wakeup_info");
    }

    public void logEvent(String action, String content) {
        // Events need both the source module and the source page. If either is missing, the event
        // is dropped, join results included. Events are also skipped when no groupInfo was passed.
        if (TextUtils.isEmpty(sourceModule) || TextUtils.isEmpty(sourcePage)) {
            AppLog.logNotice(className, "Ignore log: Module or Page is empty.");
            return;
        }
        if (groupInfo == null) return;
        LogEvent.EventBuilder builder = new LogEvent.EventBuilder("event")
                .setModule(sourceModule)
                .setPage(sourcePage)
                .setAction(action)
                .setGameId(groupInfo.gameId + "")
                .setGroupType(GroupManageTracker.groupTypeToString(groupInfo.type))
                .setGroupId(groupInfo.groupId + "")
                .setGroupName(groupInfo.groupName);
        // Content is left unset when it is empty, as for open_group, which passes null.
        if (!TextUtils.isEmpty(content)) {
            builder.setContent(content);
        }
        if (schemaInfo != null) {
            // Joins start type, source, game id and group id with underscores; for example start
            // type A, source B, game 7 and group 42 give A_B_7_42.
            builder.setExtra(schemaInfo.mStartType + "_" + schemaInfo.mSource + "_" + groupInfo.gameId + "_" + groupInfo.groupId);
        }
        builder.send();
    }

    public void logClick(String action) {
        // Clicks use the fixed module and page and skip the source-module and source-page checks
        // that logEvent applies.
        if (groupInfo == null) return;
        new LogEvent.EventBuilder("click")
                .setModule("group_manage")
                .setPage("verification")
                .setElement(action)
                .setGameId(groupInfo.gameId + "")
                .setGroupType(GroupManageTracker.groupTypeToString(groupInfo.type))
                .setGroupId(groupInfo.groupId + "")
                .setGroupName(groupInfo.groupName)
                .setContent(validation.getTypeLogValue())
                .send();
    }
}
