package com.dravira.earlyaccess.chat.kit.conversation.message.viewholder;

import android.util.SparseArray;

import com.dravira.earlyaccess.chat.bean.message.MessageContent;
import com.dravira.earlyaccess.chat.bean.message.core.MessageMeta;
import com.dravira.earlyaccess.im.kit.annotation.MessageContentType;
import com.dravira.earlyaccess.util.AppLog;

/**
 * Maps a message content type (MessageMeta.type of the content class) to the view holder class
 * that shows it, as declared by each holder's MessageContentType. Unregistered types get
 * UnknownMessageContentViewHolder.
 */
public class MessageViewHolderRegistry {
    private static final String TAG = "MessageViewHolderRegistry";
    private static final MessageViewHolderRegistry INSTANCE = new MessageViewHolderRegistry();

    private final SparseArray<Class<? extends MessageContentViewHolder>> holders = new SparseArray<>();

    public static MessageViewHolderRegistry getInstance() {
        return INSTANCE;
    }

    private MessageViewHolderRegistry() {
        register(TextMessageContentViewHolder.class);
        register(ImageMessageContentViewHolder.class);
        register(VideoMessageContentViewHolder.class);
        register(AudioMessageContentViewHolder.class);
        register(FileMessageContentViewHolder.class);
        register(EmoticonContentViewHolder.class);
        register(CardMessageViewHolder.class);
        register(ApkDownloadMessageViewHolder.class);
        register(TestCodeMessageViewHolder.class);
        register(SpecialCodeMessageViewHolder.class);
        register(GameBetaTaskMessageViewHolder.class);
        register(GameMsgCommonViewHolder.class);
        register(ComplaintMessageContentViewHolder.class);
        register(ComplaintReplyMessageContentViewHolder.class);
        register(SimpleNotificationMessageContentViewHolder.class);
        register(NewMsgNotificationMessageContentViewHolder.class);
        register(TitleNotificationMessageContentViewHolder.class);
        register(RecallMessageContentViewHolderSimple.class);
        register(UnknownMessageContentViewHolder.class);
    }

    /**
     * The first holder registered for a type keeps it.
     */
    public void register(Class<? extends MessageContentViewHolder> holderClass) {
        MessageContentType contentType = holderClass.getAnnotation(MessageContentType.class);
        if (contentType == null) {
            throw new IllegalArgumentException(holderClass.getSimpleName() + " has no MessageContentType");
        }
        for (Class<? extends MessageContent> contentClass : contentType.value()) {
            MessageMeta meta = contentClass.getAnnotation(MessageMeta.class);
            int type = meta == null ? -1 : meta.type();
            if (holders.get(type) == null) {
                holders.put(type, holderClass);
            } else if (holders.get(type) != holderClass) {
                AppLog.logWarn(TAG, "type " + type + " already shown by " + holders.get(type).getSimpleName());
            }
        }
    }

    public Class<? extends MessageContentViewHolder> getViewHolderClass(int contentType) {
        Class<? extends MessageContentViewHolder> holderClass = holders.get(contentType);
        return holderClass != null ? holderClass : UnknownMessageContentViewHolder.class;
    }

    public Class<? extends MessageContentViewHolder> getMessageViewHolder(int contentType) {
        return getViewHolderClass(contentType);
    }
}
