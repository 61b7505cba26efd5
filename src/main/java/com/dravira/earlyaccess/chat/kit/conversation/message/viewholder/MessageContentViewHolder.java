/*
 * Base holder for one chat message row. It keeps the conversation fragment, the adapter and a
 * message view model taken from that fragment, and binds its views through ButterKnife. On each
 * bind it decides whether the time label above the message is shown. Subclasses call bind, which
 * here only sets the time label, and then add their own content. They must also answer
 * isActionEnabled for menu tags. The time rule reads the previous adapter item, so it relies on
 * the adapter holding messages in display order.
 */
package com.dravira.earlyaccess.chat.kit.conversation.message.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.MessageContent;
import com.dravira.earlyaccess.chat.bean.message.notification.RecallMessageContent;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.kit.conversation.ConversationFragment;
import com.dravira.earlyaccess.chat.kit.conversation.MessageAdapter;
import com.dravira.earlyaccess.chat.kit.conversation.message.item.SelectableMessage;
import com.dravira.earlyaccess.chat.kit.viewmodel.MessageViewModel;
import com.dravira.earlyaccess.chat.kit.toast.DateUtils;

/**
 * 消息 ViewHolder, 显示消息 UI 内容
 */
public abstract class MessageContentViewHolder extends BaseViewHolder {
    /**
     * The owning fragment scopes the view models obtained in the constructors and supplies the
     * current conversation through getConversation.
     */
    @NonNull
    protected ConversationFragment fragment;
    /**
     * ViewModelProviders.of(fragment) returns the same instance to every holder created for the
     * same fragment, so all rows share one message view model.
     */
    protected MessageViewModel viewModel;
    protected View contentView;
    protected RecyclerView.Adapter adapter;
    /**
     * Only declared here; the normal-message subclass stores the bound item and its position in
     * these two fields during bind.
     */
    protected SelectableMessage messageItem;
    protected int position;

    @BindView(R.id.timeTextView)
    TextView timeTextView;

    public MessageContentViewHolder(@NonNull ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(itemView);
        this.fragment = fragment;
        this.contentView = itemView;
        this.adapter = adapter;
        viewModel = ViewModelProviders.of(fragment).get(MessageViewModel.class);
        // This runs after the fields above are set, so the fragment is ready when views are bound.
        // Subclass @BindView fields are filled here too, before the subclass's own field
        // initializers run, so those fields must not have initializers.
        ButterKnife.bind(this, itemView);
    }

    /**
     * Subclasses that override bind call this first, so the time label is settled before their
     * content is drawn.
     */
    public void bind(SelectableMessage item, int position) {
        bindTimeLabel(item.message, position);
    }

    public Conversation getConversation() {
        return fragment.getConversation();
    }

    /**
     * The label is shown for the first row, after a recall notice with an empty operator id, and
     * when more than five minutes have passed since the previous message; otherwise it is hidden.
     */
    protected void bindTimeLabel(Message message, int position) {
        long serverTime = message.serverTime;
        timeTextView.setVisibility(serverTime == 0 ? View.GONE : View.VISIBLE);
        if (position > 0) {
            // The adapter must be a MessageAdapter here, or the cast throws for every row after
            // the first.
            SelectableMessage item = ((MessageAdapter) adapter).getItem(position - 1);
            Message preMessage = item.message;
            MessageContent preContent = preMessage.content;
            if(preContent instanceof RecallMessageContent) {
                // A recall with no operator id always shows the time, however small the gap to the
                // recalled message.
                if(TextUtils.isEmpty(((RecallMessageContent) preContent).getOperatorId())) {
                    timeTextView.setVisibility(View.VISIBLE);
                    timeTextView.setText(DateUtils.formatChatTime(serverTime));
                    return;
                }
            }
            long preServerTime = preMessage.serverTime;
            long delta = serverTime - preServerTime;
            // The gap is in milliseconds, so the threshold is 300000. For example, a previous
            // message at 1000000 and this one at 1400000 gives a delta of 400000, so the time is
            // shown. A gap of exactly 300000 hides it.
            if (delta > 5 * 60 * 1000) {        // 与上一条消息间隔超过五分钟时显示时间
                timeTextView.setVisibility(View.VISIBLE);
                timeTextView.setText(DateUtils.formatChatTime(serverTime));
            } else {
                timeTextView.setVisibility(View.GONE);
            }
        } else {
            // The first row has no predecessor to compare with, so it always shows its time.
            timeTextView.setVisibility(View.VISIBLE);
            timeTextView.setText(DateUtils.formatChatTime(serverTime));
        }
    }

    /**
     * Empty hook that subclasses may override when their row is recycled.
     */
    public void onRecycled() {

    }

    /**
     * The tag is the menu action tag, such as "forward"; each concrete holder decides per message
     * which actions are offered.
     */
    public abstract boolean isActionEnabled(SelectableMessage message, String tag);
}
