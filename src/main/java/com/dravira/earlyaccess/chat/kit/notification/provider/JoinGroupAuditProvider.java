/*
 * Shows a join-group application as a notification row and lets the reader accept or reject it.
 * convert fills the texts, icons and audit buttons from JoinGroupAuditMessageContent and tags the
 * row view with that content object. Taps on the accept, reject and applicant avatar views arrive
 * in onChildClick. Accept sends the decision straight through NotiCenterViewModel, reject first
 * opens a dialog for an optional reason, and the avatar opens the applicant's profile. On a
 * successful response the new state is written into the content object, and the buttons are
 * redrawn only if the row still shows that same message.
 */
package com.dravira.earlyaccess.chat.kit.notification.provider;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.UserIMInfoActivity;
import com.dravira.earlyaccess.chat.bean.message.CustomMessageContent;
import com.dravira.earlyaccess.chat.bean.message.JoinGroupAuditMessageContent;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.bean.model.UserInfo;
import com.dravira.earlyaccess.chat.kit.conversation.message.item.SelectableMessage;
import com.dravira.earlyaccess.chat.kit.notification.binding.NotificationViews;
import com.dravira.earlyaccess.chat.kit.toast.DateUtils;
import com.dravira.earlyaccess.fragment.viewmodel.NotiCenterViewModel;
import com.dravira.earlyaccess.chat.ChatFacade;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.dravira.earlyaccess.stat.report.LogEvent;
import com.dravira.earlyaccess.util.ActivityUtils;
import com.dravira.earlyaccess.widget.dialog.CommonDialogs;
import com.dravira.earlyaccess.widget.dialog.DialogListenerAdapter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 加入群审核
 */
public class JoinGroupAuditProvider extends MessageProviderBase {

    /**
     * Registering these ids is what makes the adapter route taps on the three views to
     * onChildClick; an id left out here never reaches it.
     */
    public JoinGroupAuditProvider() {
        addChildClickViewIds(new int[]{R.id.accept_content_tv});
        addChildClickViewIds(new int[]{R.id.reject_content_tv});
        addChildClickViewIds(new int[]{R.id.iv_user_icon});
    }

    /**
     * Builds a UserInfo from the applicant fields of the message content and passes it to
     * UserIMInfoActivity under "KEY_IS_IM_UER_INFO".
     */
    private void openUserInfo(SelectableMessage data) {
        JoinGroupAuditMessageContent messageContent = (JoinGroupAuditMessageContent) data.message.content;
        UserInfo userInfo = new UserInfo();
        // appUid is numeric in the content but UserInfo.uid is a string, so it is converted; for
        // example 10086 becomes "10086".
        userInfo.uid = String.valueOf(messageContent.appUid);
        userInfo.portrait = messageContent.avatar;
        userInfo.displayName = messageContent.appUname;
        Intent intent = UserIMInfoActivity.newIntent(getContext());
        intent.putExtra("KEY_IS_IM_UER_INFO", userInfo);
        // The group id extra is added only for positive ids; 0 or a negative id leaves the extra
        // out entirely.
        if (messageContent.groupId > 0) {
            intent.putExtra("KEY_IS_IM_GROUP_FROM_ID", String.valueOf(messageContent.groupId));
        }
        getContext().startActivity(intent);
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, @Nullable SelectableMessage data) {
        super.convert(helper, data);
        JoinGroupAuditMessageContent auditApply = (JoinGroupAuditMessageContent) data.message.content;
        // The applicant name fills the title template, and the group name plus the application
        // text (mainText) fill the body template.
        String titleContent = context.getResources().getString(R.string.join_group_main_text, auditApply.appUname);
        String mainContent = context.getResources().getString(R.string.join_group_answer, auditApply.groupName, auditApply.mainText);
        helper.setText(R.id.notification_title, auditApply.subject);
        helper.setText(R.id.title_text, titleContent);
        helper.setText(R.id.main_text, mainContent);
        helper.setText(R.id.notification_title_time, DateUtils.formatChatTime(data.message.serverTime));

        ImageView iconView = (ImageView) helper.getView(R.id.iv_icon);
        NotificationViews.loadIconOrRes(context, iconView, auditApply, R.drawable.ic_notify_friend_apply);

        // Tags the row view with the content object now bound to it. The async handlers in
        // handleAudit compare this tag by identity before redrawing, because when a response
        // arrives the recycled row may be showing a different message.
        helper.itemView.setTag(R.id.accept_content_tv, auditApply);
        // Reads the state stored on the content object, so a state changed by an earlier accept or
        // reject is shown again when the row scrolls back into view.
        updateAuditState(helper, auditApply.state);

        ImageView userIconView = (ImageView) helper.getView(R.id.iv_user_icon);

        // Visibility is set in both branches so a recycled row never keeps the previous
        // applicant's avatar state; an empty or null avatar hides the view.
        if (TextUtils.isEmpty(auditApply.avatar)) {
            userIconView.setVisibility(View.GONE);
        } else {
            userIconView.setVisibility(View.VISIBLE);
            ImageLoader.with(getContext())
                .load(auditApply.avatar)
                .placeholder(R.drawable.bg_grey_bbb)
                .circleCrop()
                .into(userIconView);
        }
    }

    /**
     * 审核状态
     * // 审核结果，0：待审核，1：已通过，2：已拒绝
     */
    private void updateAuditState(BaseViewHolder helper, int state) {


        // Pending (0) shows both buttons and hides the state label. Passed (1) and rejected (2)
        // hide the buttons and show the matching label instead. Values outside 0 to 2 leave the
        // three views as they were.
        switch (state) {
            case 0:
                helper.setVisible(R.id.accept_content_tv, true);
                helper.setVisible(R.id.reject_content_tv, true);
                helper.setGone(R.id.state_content_tv, true);
                break;
            case 1:
                helper.setGone(R.id.accept_content_tv, true);
                helper.setGone(R.id.reject_content_tv, true);
                helper.setVisible(R.id.state_content_tv, true);
                helper.setText(R.id.state_content_tv, "已通过");

                break;
            case 2:
                helper.setGone(R.id.accept_content_tv, true);
                helper.setGone(R.id.reject_content_tv, true);
                helper.setVisible(R.id.state_content_tv, true);
                helper.setText(R.id.state_content_tv, "已拒绝");

                break;
        }
    }

    @Override
    public void onChildClick(@NotNull BaseViewHolder helper, @NotNull View view, SelectableMessage data, int position) {
        // Dispatches on the tapped view id; only the ids registered in the constructor arrive
        // here.
        switch (view.getId()) {
            case R.id.reject_content_tv:
                handleAudit(helper, data, false);
                break;
            case R.id.accept_content_tv:
                handleAudit(helper, data, true);
                break;
            case R.id.iv_user_icon:
                openUserInfo(data);
                break;
        }
    }

    /**
     * Runs the accept or reject flow for one application. If the context yields no
     * FragmentActivity, the method ends before anything is tracked or sent, because both the view
     * model and the LiveData observers are scoped to that activity.
     */
    private void handleAudit(BaseViewHolder helper, SelectableMessage data, boolean accept) {
        FragmentActivity activity = ActivityUtils.getFragmentActivity(getContext());
        if (activity == null) {
            return;
        }
        // Reported at the moment of the tap, so a reject that is later cancelled in the dialog is
        // still recorded here as "disagree".
        trackAuditClick(data, accept);
        JoinGroupAuditMessageContent auditApply = (JoinGroupAuditMessageContent) data.message.content;
        // Obtained through the activity's ViewModelProvider, so all rows in that activity share
        // one NotiCenterViewModel instance.
        NotiCenterViewModel viewModel = ViewModelProviders.of(activity).get(NotiCenterViewModel.class);
        if (accept) {
            // 1 is the accepted state code also used by updateAuditState, and the reason is empty
            // because accepting takes none. The LiveData is observed with the activity as
            // lifecycle owner, so the callback stops once the activity is destroyed.
            viewModel.verifyGroupInvite(auditApply.groupId, auditApply.appUid, 1, auditApply.applyId, "")
                .observe(activity, response -> {
                    if (response != null && response.result) {
                        // Writing into the content object means later binds of this message show
                        // the accepted state even if the row was recycled meanwhile.
                        auditApply.state = 1;//accept
                        // Identity check against the tag set in convert: redraw only while this
                        // view holder still shows the same content object.
                        if (helper.itemView.getTag(R.id.accept_content_tv) == auditApply) {
                            updateAuditState(helper, auditApply.state);
                        }

                        new LogEvent.EventBuilder("event")
                            .setPage("system_message")
                            .setAction("system_message_talk")
                            .setResult("pass")
                            .report();
                    } else {
                        // This branch covers both a null response and result == false. The state
                        // is left unchanged so the buttons stay.
                        new LogEvent.EventBuilder("event")
                            .setPage("system_message")
                            .setAction("system_message_talk")
                            .setResult("fail")
                            .setReason("NA")
                            .report();
                    }
                });
            // The accept path ends here; everything below is the reject path.
            return;
        }
        // Rejecting goes through a dialog, so the reviewer can enter a reason before anything is
        // sent.
        CommonDialogs.showGroupAuditReject(context, new DialogListenerAdapter(){
            @Override
            public void onOkClick(Dialog dialog) {
                String reason;
                // Reads the reason typed in the dialog's et_reason field; a null Editable becomes
                // an empty string.
                EditText editText = dialog.findViewById(R.id.et_reason);
                if (editText.getText() == null) {
                    reason = "";
                } else {
                    reason = editText.getText().toString();
                }
                // 2 is the rejected state code matching updateAuditState; it is sent together with
                // the typed reason, which may be empty.
                viewModel.verifyGroupInvite(auditApply.groupId, auditApply.appUid
                    , 2, auditApply.applyId, reason
                ).observe(activity, response -> {
                    if (response != null && response.result) {
                        // As with accept, the state lives on the content object, so rebinding
                        // shows the rejection.
                        auditApply.state = 2;
                        if (helper.itemView.getTag(R.id.accept_content_tv) == auditApply) {
                            updateAuditState(helper, auditApply.state);
                        }

                        new LogEvent.EventBuilder("event")
                            .setPage("system_message")
                            .setAction("system_message_talk")
                            .setResult("pass")
                            .report();
                    } else {
                        new LogEvent.EventBuilder("event")
                            .setPage("system_message")
                            .setAction("system_message_talk")
                            .setResult("fail")
                            .setReason("NA")
                            .report();
                    }
                });
                // Runs right after the request is issued, without waiting for the response. It
                // records only whether a reason was typed, never the text itself: "" gives "empty"
                // and "abc" gives "nonempty".
                trackDisagree(data, "disagree", TextUtils.isEmpty(reason) ? "empty" : "nonempty" );
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                // A cancelled dialog sends no request and reports "cancel" with an empty reason.
                trackDisagree(data, "cancel", "");
            }
        });


    }

    /**
     * Reports the outcome of the reject dialog as a click event with operation "disagree" or
     * "cancel"; the conversation target's display name is looked up through the current account.
     */
    private void trackDisagree(SelectableMessage data, String operation, String reason) {
        Message message = data.message;
        // The content must be a JoinGroupAuditMessageContent; only its subject is read, through
        // the CustomMessageContent type.
        CustomMessageContent messageContent = (JoinGroupAuditMessageContent) message.content;
        Conversation conversation = message.conversation;

        new LogEvent.EventBuilder("click")
            .setPage("system_message")
            .setAction("system_message_disagree")
            .setOperation(operation)
            .setReason(reason)

            .setTargetType("system")
            .setTargetId(conversation.target)
            .setTargetName(ChatFacade.getAccount().getDisplayName(conversation.target))
            .setMsgType("system")
            .setMessageId(message.messageId)
            .setSubject(messageContent.subject)

            .report();

    }



    /**
     * Reports the initial accept or reject tap, before any dialog or request, with operation
     * "agree" or "disagree".
     */
    private void trackAuditClick(SelectableMessage data, boolean accept) {
        Message message = data.message;
        CustomMessageContent messageContent = (JoinGroupAuditMessageContent) message.content;
        Conversation conversation = message.conversation;
        new LogEvent.EventBuilder("click")
            .setPage("system_message")
            .setAction("system_message_talk")
            .setOperation(accept ? "agree" : "disagree")

            .setTargetType("system")
            .setTargetId(conversation.target)
            .setTargetName(ChatFacade.getAccount().getDisplayName(conversation.target))
            .setMsgType("system")
            .setMessageId(message.messageId)
            .setSubject(messageContent.subject)

            .report();
    }


    @Override
    public int getItemViewType() {
        // Identifies this provider's rows in the adapter and must not collide with other
        // providers' view types.
        return 101;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_notification_center;
    }
}
