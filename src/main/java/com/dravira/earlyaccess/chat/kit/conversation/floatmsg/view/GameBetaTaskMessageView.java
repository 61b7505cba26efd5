package com.dravira.earlyaccess.chat.kit.conversation.floatmsg.view;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;

import com.blankj.utilcode.util.StringUtils;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.bean.message.CustomMessageContent;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.gamemsg.GameBetaTaskMessageContent;
import com.dravira.earlyaccess.chat.kit.conversation.ConversationFragment;
import com.dravira.earlyaccess.chat.kit.conversation.floatmsg.event.FloatActionEvent;
import com.dravira.earlyaccess.chat.kit.conversation.message.GameBetaActionController;
import com.dravira.earlyaccess.chat.kit.conversation.message.GameBetaViewModel;
import com.dravira.earlyaccess.chat.kit.conversation.message.GameTaskState;
import com.dravira.earlyaccess.chat.kit.conversation.message.GameTaskStateListener;
import com.dravira.earlyaccess.chat.kit.conversation.message.viewholder.GameBetaTaskMessageViewHolder;
import com.dravira.earlyaccess.chat.kit.notification.util.TimeFormatter;
import com.dravira.earlyaccess.chat.kit.utils.ConversationMarks;
import im.sdk.log.Logger;
import com.dravira.image.pick.tool.TimeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Floating card for a game beta task message. While an invite is upcoming it shows a countdown and
 * can collapse; otherwise it shows the action button and a close control.
 */
public class GameBetaTaskMessageView extends BaseFloatMessageView {
    @BindView(R.id.titleView)
    TextView titleView;
    @BindView(R.id.contentView)
    TextView contentView;
    @BindView(R.id.closeImageView)
    ImageView closeView;

    @BindView(R.id.expandRoot)
    View expandRoot;
    @BindView(R.id.collapseRoot)
    View collapseRoot;
    @BindView(R.id.collapseTitleView)
    TextView collapseTitleView;
    @BindView(R.id.collapseTimeView)
    TextView collapseTimeView;
    @BindView(R.id.beginTimeView)
    TextView beginTimeView;

    @BindView(R.id.actionRoot)
    View actionRoot;
    @BindView(R.id.actionView)
    TextView actionView;
    @BindView(R.id.actionProgressBar)
    ProgressBar actionProgressBar;

    private static final String LOG_TAG = "MessageService_FLOAT";
    /**
     * Threshold in seconds. It is compared with remainingSeconds and multiplied by 1000 for the
     * delay before the countdown starts.
     */
    private static final long ONE_HOUR_SECONDS = 60 * 60;

    private GameBetaActionController actionController;
    private GameBetaViewModel viewModel;
    private GameBetaTaskMessageContent content;

    /**
     * Overwritten in bindContent from the stored group preference, so this default only holds
     * until binding.
     */
    private boolean expanded = true;
    private String conversationTarget;
    private ConversationMarks.GroupPrefConfig groupPrefConfig;
    /**
     * Every delayed task posts here; release removes all of them so none runs after the view is
     * gone.
     */
    private Handler handler = new Handler();
    private int remainingSeconds = 0;

    public GameBetaTaskMessageView(ConversationFragment fragment, ViewGroup container, Message message) {
        super(fragment, container, message);
        this.content = (GameBetaTaskMessageContent) message.content;
        viewModel = ViewModelProviders.of(fragment.getActivity()).get(GameBetaViewModel.class);
        viewModel.setConversation(fragment.getConversation());
        this.conversationTarget = message.conversation.target;
        this.groupPrefConfig = ConversationMarks.getGroupPrefConfig(conversationTarget);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_float_msg_game_beta_invite;
    }

    /**
     * The first text update is immediate, then once per second. Each tick decrements before
     * redrawing, and the chain stops reposting once the count is no longer positive.
     */
    private void startCountdown() {
        beginTimeView.setVisibility(View.VISIBLE);
        updateCountdownText();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(remainingSeconds > 0 && --remainingSeconds > 0) {
                    handler.postDelayed(this, 1000);
                } else {
                    handler.removeCallbacks(this);
                }
                updateCountdownText();
            }
        }, 1000);
    }

    private void updateCountdownText() {
        String countdownText = TimeUtils.formatDuration(remainingSeconds) + " 后开始";
        setTimeText(countdownText);
    }

    @Override
    protected void unregisterEvents() {
        super.unregisterEvents();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean isInviteUpcoming() {
        // beginTime is compared with currentTimeMillis, so it is in epoch milliseconds.
        return content.isGameBetaInvite() && content.beginTime > System.currentTimeMillis();
    }

    @Override
    public void collapse() {
        setExpanded(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFloatAction(FloatActionEvent event) {
        if (event.shouldDismiss()) {
            // Upcoming invites ignore dismiss events; every other task message closes.
            if(!isInviteUpcoming()) {
                dismiss();
            }
        }
    }

    private void setExpanded(boolean expand) {
        expanded = expand;
        if(expanded) {
            collapseRoot.setVisibility(View.GONE);
            expandRoot.setVisibility(View.VISIBLE);
            closeView.setImageResource(R.drawable.ic_float_msg_collapse);
        } else {
            collapseRoot.setVisibility(View.VISIBLE);
            expandRoot.setVisibility(View.GONE);
            closeView.setImageResource(R.drawable.ic_float_msg_expand);
        }
        // 0 marks the card as expanded; a collapsed card stores its betaId. This is persisted in
        // release and read back through needCollapse.
        if(expand) {
            groupPrefConfig.collapseBetaId = 0;
        } else {
            groupPrefConfig.collapseBetaId = content.betaId;
        }
    }

    @Override
    protected void bindContent(View view, CustomMessageContent content) {
        titleView.setText(content.title);
        // Rebuilt on every bind, before the end check, so it exists even for cards that dismiss at
        // once.
        actionController = new GameBetaActionController(lifecycleOwner, fragment, viewModel, actionView, actionProgressBar, true);
        if (((GameBetaTaskMessageContent) content).isEnd()) {
            dismiss();
            return;
        }
        GameBetaTaskMessageContent betaTaskMessageContent = (GameBetaTaskMessageContent) content;
        boolean isUpcoming = betaTaskMessageContent.isGameBetaInvite() && !betaTaskMessageContent.isStart();

        // Returns true for DISABLE and RESERVED and false otherwise; DISABLE and LOADING also mark
        // the card busy.
        GameTaskStateListener betaTaskStateListener = state -> {
            if (state == GameTaskState.DISABLE) {
                setBusy(true);
                return true;
            }
            if (state == GameTaskState.RESERVED) {
                return true;
            }
            if (state == GameTaskState.LOADING) {
                setBusy(true);
            }
            return false;
        };

        // Restores the collapse state that setExpanded recorded in groupPrefConfig.
        expanded = !groupPrefConfig.needCollapse(betaTaskMessageContent.betaId);
        Logger.log(LOG_TAG, "needExpand:" + expanded);

        refreshLayout(betaTaskMessageContent, betaTaskStateListener, true);

        if(!isUpcoming) {
            return;
        }

        // Example: start 2 h ahead gives 7,200,000 ms and 7200 s. That exceeds 3600, so the
        // countdown starts after 3,600,000 ms.
        long durationMillis = betaTaskMessageContent.beginTime - System.currentTimeMillis();
        remainingSeconds = (int)(durationMillis / 1000);
        if (remainingSeconds <= ONE_HOUR_SECONDS) {
            startCountdown();
        } else {
            // start the visible countdown once less than an hour is left
            handler.postDelayed(() -> {
                // Recomputed from the clock rather than reusing the earlier value, so a late post
                // does not skew the count.
                remainingSeconds = (int)((betaTaskMessageContent.beginTime - System.currentTimeMillis()) / 1000);
                startCountdown();
            }, durationMillis - ONE_HOUR_SECONDS * 1000);
        }

        // Re-renders with initialize false when the observed beta start fires, switching the card
        // out of the upcoming layout.
        viewModel.observeBetaStart(betaTaskMessageContent.betaId, durationMillis).observe(lifecycleOwner, listener -> {
            Logger.log(LOG_TAG, "gameBetaViewModel:" + listener);
            refreshLayout(betaTaskMessageContent, betaTaskStateListener, false);
        });
    }

    private void refreshLayout(GameBetaTaskMessageContent betaTaskMessageContent, GameTaskStateListener betaTaskStateListener, boolean initialize) {
        GameBetaTaskMessageViewHolder.bindTaskContent(betaTaskMessageContent, null, titleView, contentView, actionController, betaTaskStateListener, initialize, "float");
        boolean isUpcoming = betaTaskMessageContent.isGameBetaInvite() && !betaTaskMessageContent.isStart();

        // Started task: show the action and force the expanded layout. The close control now
        // dismisses instead of toggling.
        if (!isUpcoming) {
            actionRoot.setVisibility(View.VISIBLE);
            collapseRoot.setVisibility(View.GONE);
            expandRoot.setVisibility(View.VISIBLE);
            closeView.setImageResource(R.drawable.ic_float_msg_close);
            closeView.setOnClickListener(v -> {
                dismiss();
            });
            setTimeText("");
        } else {
            // Upcoming task: the close control toggles collapse instead of dismissing.
            setExpanded(expanded);
            actionRoot.setVisibility(View.GONE);
            collapseTitleView.setText(betaTaskMessageContent.title);
            setTimeText(TimeFormatter.formatBeginTime(betaTaskMessageContent.beginTime));
            beginTimeView.setVisibility(View.VISIBLE);
            closeView.setOnClickListener(v -> {
                setExpanded(!expanded);
            });
        }
    }

    /**
     * Both time views share one text. When the time view is hidden, neither view's text is
     * changed.
     */
    private void setTimeText(String text) {
        if(StringUtils.isEmpty(text)) {
            beginTimeView.setVisibility(View.GONE);
        } else {
            beginTimeView.setText(text);
            collapseTimeView.setText(text);
        }
    }

    @Override
    public void release() {
        // Saves the collapse preference before teardown, then drops the subscription and pending
        // countdown tasks.
        super.release();
        ConversationMarks.saveGroupPrefConfig(conversationTarget, groupPrefConfig);
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }
}
