/*
 * Converts between chat Message objects and the IM layer's MessageData by trying a fixed, ordered
 * list of codecs. buildMessageData uses the first codec whose isSupported accepts the content and
 * returns that codec's type name with the encoded data. buildMessageContent uses the first codec
 * whose matchesType accepts the stored type name and decodes the JSON with it. A codec that throws
 * is logged and skipped, and the UnknownMessageTransformer singleton is the fallback in both
 * directions. The static list is filled once at class load and shared by both methods.
 */
package com.dravira.earlyaccess.interlayer.messageservice;

import android.util.Pair;

import androidx.annotation.NonNull;

import cn.gardero.im.core.entity.message.MessageData;

import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.MessageContent;
import com.dravira.earlyaccess.chat.bean.message.notification.RecallMessageContent;
import com.dravira.earlyaccess.interlayer.message.codec.ApkDownloadMessageCodec;
import com.dravira.earlyaccess.interlayer.message.codec.CardMessageCodec;
import com.dravira.earlyaccess.interlayer.message.codec.EmoticonMessageCodec;
import com.dravira.earlyaccess.interlayer.message.codec.FileMessageCodec;
import com.dravira.earlyaccess.interlayer.message.codec.GroupTipsMessageCodec;
import com.dravira.earlyaccess.interlayer.message.codec.ImageMessageCodec;
import com.dravira.earlyaccess.interlayer.message.codec.JoinGroupAuditMessageCodec;
import com.dravira.earlyaccess.interlayer.message.codec.JoinGroupResultMessageCodec;
import com.dravira.earlyaccess.interlayer.message.codec.MessageCodec;
import com.dravira.earlyaccess.interlayer.message.codec.MessageConverter;
import com.dravira.earlyaccess.interlayer.message.codec.SpecialWelfareMessageCodec;
import com.dravira.earlyaccess.interlayer.message.codec.SystemTipsMessageCodec;
import com.dravira.earlyaccess.interlayer.message.codec.TestCodeMessageCodec;
import com.dravira.earlyaccess.interlayer.message.codec.TextMessageTransformer;
import com.dravira.earlyaccess.interlayer.message.codec.TitleMsgTransformer;
import com.dravira.earlyaccess.interlayer.message.codec.UnknownMessageTransformer;
import com.dravira.earlyaccess.interlayer.message.codec.VideoMessageTransformer;
import com.dravira.earlyaccess.interlayer.message.codec.VoiceMessageCodec;
import com.dravira.earlyaccess.interlayer.message.transform.system.FriendApplyResultTransformer;
import com.dravira.earlyaccess.interlayer.message.transform.system.FriendApplyTransformer;
import com.dravira.earlyaccess.interlayer.message.transform.system.SystemTextTransformer;
import com.dravira.earlyaccess.interlayer.transformer.gamemsg.ComplaintReplyTransformer;
import com.dravira.earlyaccess.interlayer.transformer.gamemsg.ComplaintTransformer;
import com.dravira.earlyaccess.interlayer.transformer.gamemsg.GameBetaTaskTransformer;
import com.dravira.earlyaccess.interlayer.transformer.gamemsg.GameMsgCommonTransformer;
import com.dravira.earlyaccess.interlayer.transformer.gamemsg.GameNewsTransformer;
import com.dravira.earlyaccess.interlayer.transformer.gamemsg.GameUrlTransformer;
import com.dravira.earlyaccess.util.AppLog;

import java.util.ArrayList;
import java.util.List;

public class MessageService {
    private static final String TAG = "MessageService";
    /**
     * Order matters: both lookups stop at the first match, so a broader codec placed earlier hides
     * any later one that would match the same content or name.
     */
    private static final List<MessageCodec> transformers = new ArrayList<>();

    static {
        transformers.add(new TextMessageTransformer());
        transformers.add(new ImageMessageCodec());
        transformers.add(new VideoMessageTransformer());
        transformers.add(new VoiceMessageCodec());
        transformers.add(new FileMessageCodec());
        transformers.add(new JoinGroupAuditMessageCodec());
        transformers.add(new JoinGroupResultMessageCodec());
        transformers.add(new CardMessageCodec());
        transformers.add(new TestCodeMessageCodec());
        transformers.add(new SpecialWelfareMessageCodec());
        transformers.add(new ApkDownloadMessageCodec());
        transformers.add(new SystemTipsMessageCodec());

        transformers.add(new GameBetaTaskTransformer());
        transformers.add(new GameNewsTransformer());
        transformers.add(new GameUrlTransformer());
        transformers.add(new GameMsgCommonTransformer());
        transformers.add(new ComplaintTransformer());
        transformers.add(new ComplaintReplyTransformer());

        transformers.add(new SystemTextTransformer());
        transformers.add(new FriendApplyTransformer());
        transformers.add(new FriendApplyResultTransformer());

        transformers.add(new TitleMsgTransformer());

        transformers.add(new EmoticonMessageCodec());

        transformers.add(new GroupTipsMessageCodec());

        // Added last, so it is tried only after every other codec has declined or failed.
        transformers.add(UnknownMessageTransformer.getInstance());
    }

    @NonNull
    public static Pair<String, MessageData> buildMessageData(Message message) {
        MessageContent content = message.content;
        for (MessageCodec t : transformers) {
            try {
                // a recalled message is encoded from its source content
                if (content instanceof RecallMessageContent) {
                    MessageContent sourceContent = ((RecallMessageContent) message.content).getSourceMessage();
                    if (!t.isSupported(sourceContent)) {
                        continue;
                    }
                    // toMessageData reads message.content, so the source content is swapped in for
                    // the call. The finally puts the recall content back even if encoding throws,
                    // which leaves the caller's Message unchanged.
                    message.content = sourceContent;
                    MessageData sourceMessageData;
                    try {
                        sourceMessageData = t.toMessageData(message);
                    } finally {
                        message.content = content;
                    }
                    // The type name is taken from the source content, so a recalled message is
                    // stored under the type name of its original message.
                    return Pair.create(t.getTypeName(sourceContent), sourceMessageData);
                } else if (t.isSupported(content)) {
                    return Pair.create(t.getTypeName(content), t.toMessageData(message));
                }
            } catch (Exception e) {
                // After a failure the loop moves on, so a later codec may still claim the same
                // content.
                AppLog.logError(TAG, "buildMessageDataFailed", e);
            }
        }
        // Reached only when no codec returned. It is given the original content, recall wrapper
        // included.
        return Pair.create(UnknownMessageTransformer.getInstance().getTypeName(content),
                UnknownMessageTransformer.getInstance().toMessageData(message));
    }

    @NonNull
    public static MessageContent buildMessageContent(String messageId, String typeName, String json) {
        for (MessageConverter c : transformers) {
            try {
                if (c.matchesType(typeName)) {
                    return c.toMessageContent(messageId, typeName, json);
                }
            } catch (Exception e) {
                // When one codec fails to decode, later codecs that also match the name get a
                // turn, and the unknown transformer is the last resort.
                AppLog.logError(TAG, "buildMessageContentFailed", e);
            }
        }
        return UnknownMessageTransformer.getInstance().toMessageContent(messageId, typeName, json);
    }
}
