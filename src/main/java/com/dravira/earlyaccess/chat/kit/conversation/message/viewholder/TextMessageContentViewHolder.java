/*
 * Renders a text message, optionally preceded by a quote of the message it replies to, and offers
 * copy and reply menu actions. bindContent fills the quote block, then shows the text with
 * emoticons and opens tapped links in a web page. loadSenderName resolves the quote's sender name,
 * either through a live group-member name or a one-off user lookup. The group name's LiveData and
 * observer are kept in fields so the next bind can detach them before attaching new ones.
 */
package com.dravira.earlyaccess.chat.kit.conversation.message.viewholder;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.MessageContent;
import com.dravira.earlyaccess.chat.bean.message.TextMessageContent;
import com.dravira.earlyaccess.chat.bean.message.notification.RecallMessageContent;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.kit.conversation.ConversationFragment;
import com.dravira.earlyaccess.chat.kit.conversation.emoticon.internal.EmoticonSpanner;
import com.dravira.earlyaccess.chat.kit.conversation.message.item.SelectableMessage;
import com.dravira.earlyaccess.chat.kit.group.GroupViewModel;
import com.dravira.earlyaccess.chat.kit.user.UserViewModel;
import com.dravira.earlyaccess.chat.kit.utils.ChatAnalytics;
import com.dravira.earlyaccess.chat.kit.utils.ClipboardHelper;
import com.dravira.earlyaccess.chat.kit.widget.LinkClickMethod;
import com.dravira.earlyaccess.fragment.WebFragment;
import com.dravira.earlyaccess.stat.report.LogEvent;
import com.dravira.earlyaccess.im.kit.annotation.ViewHolderMarker;
import com.dravira.earlyaccess.im.kit.annotation.MessageContentType;
import com.dravira.earlyaccess.im.kit.annotation.MenuAction;
import com.dravira.earlyaccess.im.kit.annotation.ReceiveLayout;
import com.dravira.earlyaccess.im.kit.annotation.SendLayout;

@ViewHolderMarker
@MessageContentType(TextMessageContent.class)
@ReceiveLayout(resId = R.layout.conversation_item_text_receive)
@SendLayout(resId = R.layout.conversation_item_text_send)
public class TextMessageContentViewHolder extends NormalMessageContentViewHolder {
    @BindView(R.id.contentTextView)
    TextView contentTextView;

    @BindView(R.id.replyContainer)
    View replyContainer;

    @BindView(R.id.replyContent)
    TextView replyContent;

    @BindView(R.id.replyUser)
    TextView replyUser;

    /**
     * senderNameData is non-null only while an observer from a group quote is attached. It is
     * reset by the next loadSenderName call.
     */
    private LiveData<String> senderNameData;
    private Observer<String> senderNameObserver;


    public TextMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }


    /**
     * The ViewBinding class attaches this to contentTextView behind a debouncing listener. The
     * body does nothing.
     */
    @OnClick(R.id.contentTextView)
    public void onClickTest(View view) {
    }

    @Override
    public void bindContent(SelectableMessage message) {
        TextMessageContent content = (TextMessageContent) message.message.content;
        // The quote block is shown only when the content carries a source message. Otherwise it is
        // hidden, so a recycled holder does not keep the previous quote.
        if (content.source != null) {
            replyContainer.setVisibility(View.VISIBLE);
            Message sourceMsg = content.source;
            loadSenderName(sourceMsg.conversation, sourceMsg.sender);
            MessageContent mc = sourceMsg.content;
            String replyMsg = "";
            // Order matters. A text source shows its text even if this message has recallRefer
            // set. The recall text appears for a recalled source, or for a recallRefer message
            // whose source is not text. Any other source gives an empty quote; for example, an
            // image source with recallRefer false leaves replyMsg empty.
            if (mc instanceof TextMessageContent) {
                TextMessageContent tc = (TextMessageContent) mc;
                replyMsg = tc.getContent();
            } else if (mc instanceof RecallMessageContent || message.message.recallRefer) {
                replyMsg = "消息已被撤回";
            }
            EmoticonSpanner.setEmoticonText(replyContent, replyMsg);

        } else {
            replyContainer.setVisibility(View.GONE);
        }
        //链接点击
        EmoticonSpanner.setEmoticonText(contentTextView, content.getContent());
        // A new link handler is set on every bind. A tapped link opens WebFragment through
        // ToolBarActivity, with an empty first argument and the link.
        contentTextView.setMovementMethod(new LinkClickMethod(link -> {
            ToolBarActivity.startActivity(fragment.getContext(), WebFragment.createArguments("", link));
            return true;
        }));

    }

    @MenuAction(title = "复制", tag = "clip", priority = 10, confirm = false)
    public void copyMessage(View view, SelectableMessage message) {
        ClipboardManager clipboardManager = ClipboardHelper.getClipboardManager(fragment.getContext());
        // Without a clipboard service the action ends here, before the event is logged.
        if (clipboardManager == null)
            return;
        new LogEvent.EventBuilder("click")
                .action("longpress_copy")
                .commit();
        // Copies the message's own text, not the quote and not the rendered emoticon spans.
        ClipData clipData = ClipData.newPlainText("messageContent", ((TextMessageContent) message.message.content).getContent());
        clipboardManager.setPrimaryClip(clipData);
        ToastUtils.showShort("已复制");
    }

    @MenuAction(title = "回复", tag = "reply", priority = 12)
    public void replyToMessage(View view, SelectableMessage message) {
        // The click is reported before the message is handed to the fragment's reply flow.
        ChatAnalytics.reportMessageClick(message,"longpress_reply");
        fragment.reply(message.message);
    }


    private void loadSenderName(Conversation conversation, String senderId) {
        // Detaching the previous observer first stops a recycled holder from writing an old
        // sender's name into replyUser when that LiveData changes later.
        if (senderNameData != null) {
            senderNameData.removeObserver(senderNameObserver);
            senderNameData = null;
        }
        if (conversation.type == Conversation.ConversationType.Group) {
            GroupViewModel groupViewModel = ViewModelProviders.of(fragment).get(GroupViewModel.class);
            LiveData<String> senderName = groupViewModel.getGroupMemberDisplayName(conversation.target, senderId);
            senderNameObserver = name -> replyUser.setText(name);
            senderNameData = senderName;
            // Observed with the fragment as lifecycle owner, so updates stop when the fragment's
            // lifecycle ends. Each new value replaces the shown name.
            senderName.observe(fragment, senderNameObserver);
        } else {
            // Other conversation types resolve the name once, without an observer, so later name
            // changes show only after the row is bound again.
            UserViewModel userViewModel = ViewModelProviders.of(fragment).get(UserViewModel.class);
            String name = userViewModel.getUserDisplayName(userViewModel.findUserByKey(senderId, false));
            replyUser.setText(name);
        }

    }
}
