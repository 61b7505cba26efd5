/*
 * Fetches one page of a conversation's messages from the IM core's message manager. The Builder
 * fixes the conversation, an anchor (a message or a message id), the direction and either a count
 * or page coordinates, then copies them into a loader. load then takes one of two paths. Anchor
 * mode asks for an anchor page and unwraps its list. Otherwise it asks for count messages from the
 * anchor with a local-only or remote-only fetch strategy. Results and failures go straight to the
 * caller's ResultCallback.
 */
package com.dravira.earlyaccess.chat.window;

import androidx.annotation.Nullable;

import imsdk.lib.core.client.ChatManager;
import im.kit.callback.ResultCallback;

import cn.gardero.im.core.entity.MessageInfo;
import cn.gardero.im.core.entity.conversation.ConversationIdentity;
import cn.gardero.im.core.message.model.MessageRemoteModel;
import cn.gardero.im.core.strategy.FetchStrategy;

import com.dravira.earlyaccess.interlayer.ag.AgimLog;

import java.util.List;

public class MessageLoader {
    /**
     * Default count for both Builder constructors and for a loader made with the public
     * constructor.
     */
    public static final int DEFAULT_PAGE_SIZE = 20;

    /**
     * The anchor can be a message or an id; getAnchorId prefers the message when both are set.
     */
    private ConversationIdentity conversation;
    @Nullable
    private MessageInfo anchorMessage;
    @Nullable
    private String anchorMessageId;
    /**
     * Public, so these can be changed after build and before load.
     */
    public boolean loadUp, remote;
    /**
     * Chooses between the anchor-page request and the count-based request in load.
     */
    private boolean anchorMode;
    /**
     * Private with no setter, so every anchor-page request includes the anchor message.
     */
    private boolean includeAnchor = true;
    public int count = DEFAULT_PAGE_SIZE;
    /**
     * Read only in anchor mode. They stay 0 when setPage was never called.
     */
    private int offset, pageSize, pagePosition;

    public static class Builder {
        private ConversationIdentity conversation;
        private MessageInfo anchor;
        private String anchorId;
        private int count, offset, pagePosition, pageSize;
        private boolean remote, loadUp, anchorMode;

        /**
         * Both constructors start as non-anchor, remote, loading upward with count 20. They differ
         * only in whether a message or an id is the anchor.
         */
        public Builder(ConversationIdentity conversation, MessageInfo atMessage) {
            this.anchorMode = false;
            this.remote = true;
            this.loadUp = true;
            this.count = DEFAULT_PAGE_SIZE;
            this.conversation = conversation;
            this.anchor = atMessage;
        }

        public Builder(ConversationIdentity conversation, String lastMessageUuid) {
            this.anchorMode = false;
            this.remote = true;
            this.loadUp = true;
            this.count = DEFAULT_PAGE_SIZE;
            this.conversation = conversation;
            this.anchorId = lastMessageUuid;
        }

        public Builder setRemote(boolean remote) {
            this.remote = remote;
            return this;
        }

        public Builder setLoadUp(boolean loadUp) {
            this.loadUp = loadUp;
            return this;
        }

        /**
         * Setting page coordinates also switches to anchor mode, so the count and remote settings
         * stop affecting the request.
         */
        public Builder setPage(int offset, int position, int pageSize) {
            this.offset = offset;
            this.pagePosition = position;
            this.pageSize = pageSize;
            return setAnchorMode();
        }

        public Builder setCount(int count) {
            this.count = count;
            return this;
        }

        /**
         * Called alone, it leaves offset, position and page size at 0.
         */
        public Builder setAnchorMode() {
            this.anchorMode = true;
            return this;
        }

        /**
         * Copies every Builder field. includeAnchor keeps its initial true.
         */
        public MessageLoader build() {
            MessageLoader messageLoader = new MessageLoader();
            messageLoader.conversation = conversation;
            messageLoader.anchorMessage = anchor;
            messageLoader.anchorMessageId = anchorId;
            messageLoader.loadUp = loadUp;
            messageLoader.anchorMode = anchorMode;
            messageLoader.remote = remote;
            messageLoader.count = count;
            messageLoader.offset = offset;
            messageLoader.pagePosition = pagePosition;
            messageLoader.pageSize = pageSize;
            return messageLoader;
        }
    }

    /**
     * A loader made this way has no conversation or anchor, count 20, and loadUp and remote false
     * until the fields are set.
     */
    public MessageLoader(){
    }

    /**
     * Example: with both a message and an id set, the message's own id wins. With neither set, the
     * result is null.
     */
    private String getAnchorId() {
        return anchorMessage != null ? anchorMessage.getMessageId() : anchorMessageId;
    }

    public void load(ResultCallback<List<MessageInfo>> callback) {
        // direction argument: 1 when loading up, 2 otherwise
        if (anchorMode) {
            AgimLog.info("loadMsgByAnchor, up:%s, anchorMsg:%s-%s, offset:%s, pagePos:%s, pageSize:%s",
                    loadUp, anchorMessage, anchorMessageId, offset, pagePosition, pageSize);
            ChatManager.getInstance().getMessageManager().loadAnchorPage(conversation, loadUp ? 1 : 2, offset,
                    includeAnchor, getAnchorId(), pagePosition, pageSize,
                    new ResultCallback<MessageRemoteModel.AnchorPageResult<MessageInfo>>() {

                        @Override
                        public void onSuccess(MessageRemoteModel.AnchorPageResult<MessageInfo> result) {
                            // Only the list inside the AnchorPageResult reaches the caller; any
                            // other fields of the result are dropped.
                            callback.onSuccess(result.getList());
                        }

                        @Override
                        public void onFailure(String code, String message) {
                            callback.onFailure(code, message);
                        }
                    });
        } else {
            AgimLog.info("loadMsgByTarget up:%s, msg:%s-%s, count:%s, remote:%s",
                    loadUp, anchorMessage, anchorMessageId, count, remote);
            // remote true forces a server fetch and false forces the local store. The caller's
            // callback is passed through unwrapped.
            ChatManager.getInstance().getMessageManager().loadMessagesWithStrategy(conversation, loadUp ? 1 : 2,
                    getAnchorId(), count,
                    remote ? FetchStrategy.FORCE_REMOTE : FetchStrategy.FORCE_LOCAL, callback);
        }
    }

    /**
     * Reflects only the remote flag. In anchor mode that flag is not sent with the request.
     */
    public boolean isLocalOnly() {
        return !remote;
    }
}
