/*
 * Renders a game beta-test invitation message in a conversation and keeps its action button in
 * step with the beta's schedule. bindContent gives the message to a new GameTaskStateHandler,
 * together with an interceptor that shows the formatted begin time for the RESERVED state. It then
 * calls the static bindBetaTask to fill the texts and choose the button. When the beta has not
 * started, it also observes a start signal from the activity-scoped GameBetaViewModel and calls
 * bindBetaTask again when that signal fires. The signal and observer are kept in fields so that
 * the next bind on a recycled holder can detach them first.
 */
package com.dravira.earlyaccess.chat.kit.conversation.message.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.StringUtils;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.gamemsg.GameBetaTaskMessageContent;
import com.dravira.earlyaccess.chat.kit.conversation.ConversationFragment;
import com.dravira.earlyaccess.chat.kit.conversation.message.GameBetaViewModel;
import com.dravira.earlyaccess.chat.kit.conversation.message.GameTaskState;
import com.dravira.earlyaccess.chat.kit.conversation.message.GameTaskStateHandler;
import com.dravira.earlyaccess.chat.kit.conversation.message.StateInterceptor;
import com.dravira.earlyaccess.chat.kit.conversation.message.item.SelectableMessage;
import com.dravira.earlyaccess.chat.kit.notification.binding.NotificationViews;
import com.dravira.earlyaccess.chat.kit.utils.ChatAnalytics;
import com.dravira.earlyaccess.im.kit.annotation.MessageContentType;
import com.dravira.earlyaccess.im.kit.annotation.ViewHolderLayout;
import com.dravira.earlyaccess.util.AppLog;

@ViewHolderLayout(resId = R.layout.conversation_item_default_custom_msg_receive)
@MessageContentType(GameBetaTaskMessageContent.class)
public class GameBetaTaskMessageViewHolder extends NormalMessageContentViewHolder {
    private static final String LOG_TAG = "MessageService_Holder";
    @BindView(R.id.subjectView)
    TextView subjectView;
    @BindView(R.id.titleView)
    TextView titleView;
    @BindView(R.id.iconView)
    ImageView iconView;
    @BindView(R.id.contentView)
    TextView contentView;
    @BindView(R.id.actionView)
    TextView actionView;
    @BindView(R.id.actionRoot)
    View actionRoot;
    @BindView(R.id.actionProgressBar)
    View actionProgressBar;

    /**
     * Obtained through the activity's ViewModelProvider, so every holder created under the same
     * activity shares one instance.
     */
    private GameBetaViewModel betaViewModel;
    /**
     * Start signal and observer of the message bound last; both are null when that message had
     * already started, and both are cleared at the top of each bind.
     */
    private LiveData<?> startSignal;
    private Observer<Object> startObserver;

    public GameBetaTaskMessageViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
        betaViewModel = ViewModelProviders.of(fragment.getActivity()).get(GameBetaViewModel.class);
        betaViewModel.setConversation(fragment.getConversation());
    }

    @Override
    protected void bindContent(SelectableMessage message) {
        // A recycled holder still has the observer from its previous message; left attached, it
        // would later rebind these views with that older message's content.
        if (startSignal != null) {
            startSignal.removeObserver(startObserver);
            startSignal = null;
            startObserver = null;
        }
        Message betaMessage = message.message;
        GameBetaTaskMessageContent betaContent = (GameBetaTaskMessageContent) betaMessage.content;
        // A new handler is made on each bind, tying the action view and progress bar to this
        // message; the interceptor below and both bindBetaTask calls share it.
        GameTaskStateHandler handler = new GameTaskStateHandler(fragment, betaMessage, betaViewModel, actionView, actionProgressBar, false);
        // Returns true only for RESERVED, after replacing the action with disabled text that shows
        // the begin time; any other state returns false.
        StateInterceptor reservedInterceptor = (state) -> {
            if (state == GameTaskState.RESERVED) {
                handler.showDisabledText(NotificationViews.formatInviteTime(betaContent.beginTime));
                return true;
            }
            return false;
        };
        // listener is true on this first pass, so observeTaskState is skipped when an APK is
        // uploaded and the beta has ended; the empty source makes the click track value end in an
        // underscore.
        bindBetaTask(betaContent, subjectView, titleView, contentView, handler, reservedInterceptor, true, "");

        AppLog.logDebug("MessageService_Holder", "betaContent.isStart():" + betaContent.planId);
        if (!betaContent.isStart()) {
            // rebind once the beta's start time is reached
            startSignal = betaViewModel.getActivityStartSignal(betaContent.planId, (betaContent.beginTime - System.currentTimeMillis()));
            startObserver = activity -> {
                        // Passing false makes bindBetaTask observe the task state unconditionally
                        // on this rebind.
                        bindBetaTask(betaContent, subjectView, titleView, contentView, handler, reservedInterceptor, false, "");
                    };
            // With the fragment as lifecycle owner, delivery stops once the fragment is destroyed.
            startSignal.observe(fragment, startObserver);
        }
    }


    /**
     * Static and driven only by its arguments, so it touches no holder state; subjectView may be
     * null and is then skipped.
     */
    public static void bindBetaTask(GameBetaTaskMessageContent betaContent, @Nullable TextView subjectView, TextView titleView, TextView contentView,
                                    GameTaskStateHandler handler, StateInterceptor reservedInterceptor, boolean listener, String source) {
        // Task state is observed in every case except when listener is true, an APK is uploaded
        // and the beta has ended.
        if (!(listener && betaContent.isApkUpload() && betaContent.isEnd())) {
            handler.observeTaskState(betaContent.planId, reservedInterceptor);
        }
        if (subjectView != null) {
            // An empty subject falls back to the title.
            subjectView.setText(TextUtils.isEmpty(betaContent.subject) ? betaContent.title : betaContent.subject);
        }
        NotificationViews.setTextOrGone(titleView, betaContent.title);
        contentView.setText(betaContent.mainText);

        // Old-type messages get a fixed notice in place of the main text and a disabled ended
        // label, and they return before the start check, so no join button is offered.
        if (betaContent.isOldType()) {
            contentView.setText("旧版本游戏内测消息，已不再支持");
            handler.showDisabledText("已结束");
            return;
        }

        // Before the start, the handler shows the reserved state with the formatted begin time;
        // after it, the action becomes a clickable join button.
        if (!betaContent.isStart()) {
            handler.showReserved(betaContent.planId, NotificationViews.formatInviteTime(betaContent.beginTime));
        } else {
            handler.showClickableText("参与内测", (view) -> {
                String type = betaContent.msgType;
                // With msgType "beta" and source "" the value is "beta_"; an empty or null type is
                // passed as is, without the suffix.
                TalkApp.setFrameTrack("chat_group_talk", !StringUtils.isEmpty(type) ? type + "_" + source : type);
                NotificationViews.openBetaTask(view.getContext(), betaContent.gameId);
                // The click event is built from the handler's conversation when it has one, and
                // otherwise from the message's own conversation field.
                if (handler.getConversation() != null) {
                    ChatAnalytics.buildChatGroupClickEvent(handler.getConversation(), "join")
                            .withDisplayType(handler.getDisplayType())
                            .commit();
                } else {
                    ChatAnalytics.newGroupTalkClickEvent(handler.getMessage().conversation, "join")
                            .withDisplayType(handler.getDisplayType())
                            .commit();
                }
            });
        }
    }
}
