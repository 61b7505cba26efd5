/*
 * Drives the quick-action bar and reply preview at the bottom of a group chat owned by a
 * ConversationFragment. requestShortcuts fetches a group's shortcut list, parses it into ShortCuts
 * and passes its content to showShortcuts, which rebuilds one button per link and attaches a
 * BubbleHelper anchored on the bar. The requesting flag blocks repeat fetches, and only an error,
 * resetRequesting or resetQuickAction clears it. After a failed fetch, subscribeBubbleReborn waits
 * for a BubbleViewModel notice and then retries. Each button's ActionClickListener reports
 * analytics and then joins the group or routes the link through DeepLinkRouter.
 */
package com.dravira.earlyaccess.chat.kit.conversation.floatmsg;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.api.MtopClient;
import com.dravira.earlyaccess.chat.bean.message.TestCodeMessageContent;
import com.dravira.earlyaccess.chat.bean.message.gamemsg.GameMsgCommonContent;
import com.dravira.earlyaccess.chat.bean.message.notification.TipNotificationContent;
import com.dravira.earlyaccess.chat.bean.model.CommonJumpLink;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.kit.conversation.BubbleViewModel;
import com.dravira.earlyaccess.chat.kit.conversation.ConversationFragment;
import com.dravira.earlyaccess.chat.kit.conversation.act.GroupActViewModel;
import com.dravira.earlyaccess.chat.kit.conversation.emoticon.internal.EmoticonSpanner;
import com.dravira.earlyaccess.chat.kit.conversation.notice.BubbleHelper;
import com.dravira.earlyaccess.chat.kit.toast.AppUtils;
import com.dravira.earlyaccess.chat.kit.utils.ChatAnalytics;
import com.dravira.earlyaccess.chat.kit.viewmodel.MessageViewModel;
import com.dravira.earlyaccess.fragment.bean.JumpLink;
import com.dravira.earlyaccess.logging.rx.RxHelper;
import com.dravira.earlyaccess.logging.rx.RxSchedulers;
import com.dravira.earlyaccess.maintip.DeepLinkRouter;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.dravira.earlyaccess.module.user.GroupJoiner;
import com.dravira.earlyaccess.util.AppLog;

import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * @see com.dravira.earlyaccess.chat.kit.conversation.ConversationFragment
 * <p>
 * 聊天界面功能按钮栏显示
 * </p>
 */
public class QuickActionHelper {

    private static final String TAG = "MessageService_Quick";
    private DeepLinkRouter jumpDispatcher;
    private ConversationFragment conversationFragment;
    private MessageViewModel messageViewModel;
    private Context context;

    /**
     * The view fields below stay null until ButterKnife.bind in the constructor fills them by id
     * from the root view.
     */
    @BindView(R.id.quickActionRoot)
    View               mQuickActionRoot;
    @BindView(R.id.replyContainer)
    View               replyContainer;
    @BindView(R.id.replyContent)
    TextView           replyContent;
    @BindView(R.id.replyUser)
    TextView           replyUser;
    @BindView(R.id.quickActionContainer)
    LinearLayout       mQuickActionContainer;
    /**
     * Converted from dp to pixels once and used as the right margin after every button, so
     * adjacent buttons sit 8dp apart.
     */
    private int        itemMargin          = AppUtils.dpToPx(8);
    /**
     * True from the start of a fetch until it fails or a reset clears it. A successful fetch
     * leaves it true, so later non-forced requests are ignored.
     */
    private boolean    requesting          = false;
    /**
     * Listener that retries the fetch after a failure. It is disposed whenever shortcuts are shown
     * or the helper is reset, so at most one retry listener exists.
     */
    private Disposable rebornSubscription;
    /**
     * The button for the last shortcut with link type 225 in the current list, or null. The
     * BubbleHelper receives it as an anchor.
     */
    private View       specialActionView;
    /**
     * Rebuilt on every non-empty showShortcuts call. Until the first one it is null, so every use
     * checks for null.
     */
    private BubbleHelper floatTip;

    public QuickActionHelper(ConversationFragment conversationFragment, View rootView) {
        this.conversationFragment = conversationFragment;
        // Gets the MessageViewModel scoped to the fragment, so sends and disposables go to the
        // same instance the fragment uses.
        this.messageViewModel = ViewModelProviders.of(conversationFragment).get(MessageViewModel.class);
        this.context = conversationFragment.getContext();
        this.jumpDispatcher = new DeepLinkRouter(context);
        // Binding runs last, so rootView must contain every bound id before this helper is used.
        ButterKnife.bind(this, rootView);
    }

    @SuppressWarnings("unused")
    private void addDebugActions() {
        addActionButton("活动切换", view -> {
            ViewModelProviders.of(conversationFragment).get(GroupActViewModel.class).release();
        });
        addActionButton("发气泡0", view -> {
            if (floatTip != null) floatTip.showFakeBubble(0);
        });
        addActionButton("发气泡1", view -> {
            if (floatTip != null) floatTip.showFakeBubble(1);
        });
        addActionButton("发系统消息", view -> {
            messageViewModel.sendContent(conversationFragment.getConversation(), TipNotificationContent.fake("系统消息"));
        });
        addActionButton("邀请码", view -> {
            messageViewModel.sendContent(conversationFragment.getConversation(), TestCodeMessageContent.fake("123123"));
        });
        addActionButton("测试通用下载", view -> {
            messageViewModel.sendContent(conversationFragment.getConversation(), GameMsgCommonContent.fake(227));
        });
        addActionButton("测试加群", view -> {
            messageViewModel.sendContent(conversationFragment.getConversation(), GameMsgCommonContent.fake(221));
        });
    }


    @OnClick(R.id.closeReply)
    public void closeReply(View view) {
        replyContainer.setVisibility(View.GONE);
        // Hiding alone would keep the quoted message, so the fragment is also told to drop it.
        conversationFragment.clearReplyMessage();
    }

    /**
     * force skips the in-flight check. Example: call (g, false), and the flag becomes true. A
     * second (g, false) returns at once. (g, true) fetches again.
     */
    public void requestShortcuts(String groupId, final boolean force) {
        if (requesting && !force) return;
        requesting = true;
        // The response's data object is parsed with Gson into ShortCuts, and the result is
        // delivered on the main thread, because showShortcuts changes views.
        final Disposable disposable = MtopClient.getMainApi()
            .getGroupShortcuts(MtopClient.toStringMap("groupId", groupId))
            .map(
                response -> new Gson().fromJson(
                    response.getDataJsonObject().toString(),
                    ShortCuts.class
                )
            )
            .compose(RxSchedulers.ioToMainTransformer())
            .subscribe(
                shortCuts -> {
                    showShortcuts(shortCuts.content);
                },
                throwable -> {
                    // Clearing the flag here lets the retry from subscribeBubbleReborn pass the
                    // non-forced check.
                    requesting = false;
                    AppLog.logError(TAG, "checkQuickAction Error", throwable);
                    // The fetch is not retried right away. It is retried when the next beta notice
                    // arrives.
                    subscribeBubbleReborn(groupId);
                }
            );
        // The subscription is held by the shared view model, not by this helper.
        messageViewModel.addDisposable(disposable);
    }

    public void resetRequesting() {
        // Lets the next non-forced requestShortcuts call go through after a successful fetch left
        // the flag set.
        requesting = false;
    }

    public void refreshFloatTip(boolean isShown) {
        // Whatever isShown is, any visible bubble is dismissed.
        if (floatTip != null) floatTip.dismissBubble();
    }

    public void hideQuickActions() {
        mQuickActionRoot.setVisibility(View.GONE);
        // Removing the buttons means a later showShortcuts starts from an empty container. The
        // BubbleHelper is left as it is.
        mQuickActionContainer.removeAllViews();
    }

    private void subscribeBubbleReborn(String groupId) {
        AppLog.logNotice(TAG, "register for reborn");
        // Any earlier retry listener is disposed first, so repeated failures do not stack
        // listeners.
        RxHelper.disposeAll(rebornSubscription);
        rebornSubscription = BubbleViewModel.observeBetaNotice()
            .subscribe(
                command -> {
                    AppLog.logNotice(TAG, "notify bubble wake up");
                    // Each notice triggers a non-forced fetch. This passes because the error path
                    // already cleared requesting.
                    requestShortcuts(groupId, false);
                }
            );
    }

    public void showShortcuts(List<CommonJumpLink> shortcuts) {
        // A shortcut list has arrived, empty or not, so the failure retry listener is no longer
        // needed.
        RxHelper.disposeAll(rebornSubscription);
        AppLog.logNotice(TAG, "init() called with: shortcuts = [" + shortcuts + "]");
        // shouldHideWhenEmpty always returns false, so a null or empty list hides the bar. The old
        // buttons and BubbleHelper stay in place.
        if (shortcuts == null || shortcuts.size() == 0) {
            //隐藏按钮
            if (!shouldHideWhenEmpty()) {
                mQuickActionRoot.setVisibility(View.GONE);
            }
            return;
        }
        mQuickActionContainer.removeAllViews();
        // Cleared before the loop so a 225 link from an earlier list cannot be kept. Example:
        // links of types [225, 1] give the first button as the anchor.
        specialActionView = null;
        for (CommonJumpLink shortcut : shortcuts) {
            addShortcutView(shortcut);
        }
        mQuickActionRoot.setVisibility(View.VISIBLE);
        if (conversationFragment != null) {
            conversationFragment.locateNewestMessage(false);
        }
        shouldHideWhenEmpty();
        // Created after the buttons exist so it can use the root and the possibly null special
        // view.
        floatTip = new BubbleHelper(conversationFragment, mQuickActionRoot, specialActionView);
    }

    public void addShortcutView(CommonJumpLink link) {
        // Inflating with attachToRoot false leaves the item detached, so the LayoutParams built
        // below apply when it is added.
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_group_quick_action, mQuickActionContainer, false);
        ImageView subIcon = itemView.findViewById(R.id.iconView);
        TextView actionView = itemView.findViewById(R.id.actionView);
        actionView.setText(link.name);
        ImageLoader.with(context)
            .load(link.icon)
            .placeholder(R.drawable.bg_image_placeholder)
            .into(subIcon);
        // The whole item is clickable, and each listener captures its own link.
        itemView.setOnClickListener(new ActionClickListener(link));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.rightMargin = itemMargin;
        mQuickActionContainer.addView(itemView, lp);
        // Only a type 225 link sets this. If several match, the last one wins.
        if (link.linkType == 225) {
            specialActionView = itemView;
        }
    }

    public void resetQuickAction() {
        // Clears the fetch flag, stops the retry listener and destroys the bubble, so the next
        // requestShortcuts starts fresh.
        requesting = false;
        RxHelper.disposeAll(rebornSubscription);
        if (floatTip != null) floatTip.destroy();
    }

    public void refreshFloatTipState(boolean show) {
        // Dismisses any bubble whatever the value of show.
        if (floatTip != null) floatTip.dismissBubble();
    }

    /**
     * Adds a text-only button with no icon to the end of the bar. It does not clear the existing
     * buttons.
     */
    public void addActionButton(String text, View.OnClickListener clickListener) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_group_quick_action, mQuickActionContainer, false);
        ImageView subIcon = itemView.findViewById(R.id.iconView);
        TextView actionView = itemView.findViewById(R.id.actionView);
        actionView.setText(text);
        // Unlike shortcut buttons, only the text view gets the click listener, not the whole item.
        actionView.setOnClickListener(clickListener);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.rightMargin = itemMargin;
        mQuickActionContainer.addView(itemView, lp);
    }

    @Keep
    public static class ShortCuts {
        public List<CommonJumpLink> content;
    }

    public void showReply(String user, String text) {
        replyContainer.setVisibility(View.VISIBLE);
        replyUser.setText(user);
        // The text goes through EmoticonSpanner so emoticon markup in the quoted message shows as
        // images.
        EmoticonSpanner.setEmoticonText(replyContent, text);
    }

    /**
     * Always false. In showShortcuts this makes an empty list hide the bar.
     */
    private boolean shouldHideWhenEmpty() {
        return false;
    }

    /**
     * Holds the link captured when its button was built and acts on it at click time.
     */
    private class ActionClickListener implements View.OnClickListener {

        CommonJumpLink link;

        ActionClickListener(CommonJumpLink link) {
            this.link = link;
        }

        @Override
        public void onClick(View v) {
            AppLog.logNotice(TAG, "Action click type: " + link);
            // Read once and used both for the analytics event and for the target-based jump.
            final Conversation conversation = conversationFragment.getConversation();
            // Analytics are reported before the action runs, for every link type.
            ChatAnalytics.buildChatGroupClickEvent(conversation, "shortcut").setElement("shortcut").setItemName(link.name).report();
            TalkApp.setFrameTrack(ChatAnalytics.SOURCE_CHAT_GROUP, "shortcut");
            // TYPE_JOIN_GROUP joins the group directly. 222 jumps with the conversation target
            // instead of linkUrl. Every other type jumps to linkUrl.
            switch (link.linkType) {
                case CommonJumpLink.TYPE_JOIN_GROUP:
                    //Join group
                    new GroupJoiner(conversationFragment).join();
                    break;
                case 222:
                    jumpDispatcher.route(new JumpLink(link.name, link.linkType, conversation.target));
                    break;
                default:
                    jumpDispatcher.route(new JumpLink(link.name, link.linkType, link.linkUrl));
            }
        }
    }
}
