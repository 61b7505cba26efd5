/*
 * Bridges the app's Message model and the chat SDK's message manager, converting in both
 * directions through MessageConverter. Outgoing messages are sent directly, or, for media without
 * a remote URL, through a FilePreprocessor upload step that resumes or abandons the send. History
 * is loaded as a cold Observable backed by MessageLoader and HistoryCallback. A single SDK
 * listener is registered lazily and fans incoming events out to the shared listeners list on the
 * main thread, while send results and upload events are dispatched on the thread that calls them
 * back.
 */
package com.dravira.earlyaccess.interlayer.ag.im;

import android.annotation.SuppressLint;
import android.os.Looper;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.im.kit.chat.callback.MessageEventListener;
import app.im.kit.chat.callback.SendCallback2;
import imsdk.lib.core.client.ChatManager;

import cn.gardero.im.core.entity.MessageInfo;
import cn.gardero.im.core.entity.message.MessageData;
import cn.gardero.im.core.entity.message.MessageFileData;
import cn.gardero.im.core.entity.message.command.RecallMessageCommand;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.chat.bean.message.MediaMessageContent;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.kit.utils.StatsReporter;
import com.dravira.earlyaccess.chat.ChatFacade;
import com.dravira.earlyaccess.chat.ThreadHelper;
import com.dravira.earlyaccess.im.listener.ImActionHandler;
import com.dravira.earlyaccess.im.listener.ImMessageListenerAdapter;
import com.dravira.earlyaccess.im.listener.ProgressCallback;
import com.dravira.earlyaccess.chat.service.MessageService;
import com.dravira.earlyaccess.chat.window.MessageLoader;
import com.dravira.earlyaccess.interlayer.ag.AgimLog;
import com.dravira.earlyaccess.interlayer.im.model.MessageConverter;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.tracking.events.ChatTracker;
import com.dravira.earlyaccess.util.AppLog;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@SuppressLint("LogNotTimber")
public class MessageServiceImpl implements MessageService {
    /**
     * Log tag shared with FilePreprocessor and UploadCallback so all send and upload steps log
     * under one name.
     */
    public static final String TAG6 = "MessageService_AG";
    /**
     * The single SDK-side listener; it is null until the first addMessageListener and is reset to
     * null when the last app listener is removed.
     */
    private MessageEventListener listener;

    /**
     * Gates log(); being static, it applies to every instance at once.
     */
    private static boolean logEnabled = true;
    /**
     * App listeners that events are fanned out to; package-visible because UploadCallback iterates
     * it for progress and results. The copy-on-write list lets loops on the SDK or main thread run
     * while adds and removes happen, each loop seeing a snapshot.
     */
    List<ImMessageListenerAdapter> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void updateMessage(Message msg) {
        // Delegates to the batch form, so a single update is also one addMessages call.
        updateMessages(Collections.singletonList(msg));
    }

    @Override
    public void updateMessages(List<Message> msgs) {
        // Converts every message together with its extensions and hands them all to the SDK in one
        // addMessages call; an empty input leads to a call with an empty list.
        List<MessageInfo> result = new ArrayList<>();
        for (Message msg : msgs) {
            MessageInfo messageInfo = MessageConverter.toMessageInfo(msg, msg.getExtensions());
            result.add(messageInfo);
        }
        AppLog.logNotice(TAG6, "updateMessage:" + result);
        ChatManager.getInstance().getMessageManager().addMessages(result);
    }

    @Override
    public boolean deleteMessage(Message message) {
        AppLog.logNotice(TAG6, "deleteMessage() called with: message = [" + message + "]");
        // Only the basic identifying fields are converted for removal, and the method returns true
        // whatever the SDK does with the request.
        ChatManager.getInstance().getMessageManager()
                .removeMessages(Collections.singletonList(MessageConverter.toMessageInfoBasic(message)));
        return true;
    }


    @Override
    public void sendMessage(Message msg, ImActionHandler callback) {
        AppLog.logNotice(TAG6, "sendMessage() called with: msg = [" + msg + "], callback = [" + callback + "]");
        // Wraps the caller's handler, which may be null, so SDK results reach it as well as the
        // registered listeners.
        SendCallback imCallback = new SendCallback(callback);

        // Media content with an empty remoteUrl is uploaded first: a new image without remoteUrl
        // takes sendMediaMessage, while an image that already has one is sent directly below.
        if (msg.content instanceof MediaMessageContent &&
                !hasRemoteUrl(((MediaMessageContent) msg.content))) {
            sendMediaMessage(msg, imCallback, callback);
        } else {
            // 非媒体消息, 或媒体已有远程地址, 直接发送
            Pair<MessageInfo, MessageData> pair = MessageConverter.toMessageInfoWithData(msg);
            // Only the MessageInfo half of the converted pair is sent here; the data half matters
            // only on the media path.
            ChatManager.getInstance().getMessageManager().sendMessage(pair.first, imCallback);
        }
    }

    private boolean hasRemoteUrl(MediaMessageContent content) {
        // A null or empty remoteUrl both count as having no remote URL.
        return content != null && !StringUtils.isEmpty(content.remoteUrl);
    }

    private void sendMediaMessage(Message msg, SendCallback2 imCallback, ImActionHandler callback) {
        Pair<MessageInfo, MessageData> pair = MessageConverter.toMessageInfoWithData(msg);
        MessageData mData = pair.second;
        // The upload path is taken only when conversion yields MessageFileData with a non-null
        // file; the SDK is given FilePreprocessor as the preprocessing step, whose UploadCallback
        // later continues or abandons the send.
        if (mData instanceof MessageFileData) {
            MessageFileData fileData = (MessageFileData) mData;
            if (fileData.file != null) {
                // 文件
                MessageInfo messageInfo = pair.first;
                ChatManager.getInstance().getMessageManager()
                        .sendMessageWithCallback(messageInfo, imCallback, new FilePreprocessor(this, fileData));
                return;
            }
        }
        // Any other data shape ends here: the user sees a toast, stats get the data's string form,
        // and nothing is sent.
        AppLog.logVerbose(TAG6, "sendMediaFailed null or mData can`t cov fileData");
        ToastUtils.showShort("文件不存在或文件格式异常");
        StatsReporter.reportSendFailure(msg.conversation.target, pair.first.getDataType(), "文件异常:" + mData);
    }

    /**
     * 调用 MessageLoader, 进行数据加载
     */
    @Override
    public Observable<List<Message>> loadHistoryMessages(Conversation conversation, String anchorId, boolean isBefore, int count) {

        log("getRxMessages, conversation:%s, msgId:%s, before:%s, count:%d",
                conversation, anchorId, isBefore, count);

        // Resolved once per call and passed to HistoryCallback, which uses it only in its result
        // log.
        int type = MessageConverter.toAgConversationType(conversation);

        // Each subscription builds a fresh MessageLoader for this conversation and anchor and
        // starts a load, so subscribing twice loads twice; HistoryCallback emits one sorted list
        // or an error, and map turns SDK infos into app messages.
        return Observable.<List<MessageInfo>>create(e -> new MessageLoader.Builder(
                MessageConverter.toConversationIdentity(conversation), anchorId)
                .build()
                .load(new HistoryCallback(this, type, conversation, count, e)))
                .map(MessageConverter::toMessages);

    }

    /**
     * Maps the SDK's send result for one outgoing message to the caller's handler, the registered
     * listeners, toasts and stats, on whatever thread the SDK uses.
     */
    class SendCallback implements SendCallback2 {
        @Nullable
        private ImActionHandler listener;

        public SendCallback(@Nullable ImActionHandler listener) {
            this.listener = listener;
        }

        @Override
        public void onSuccess(@NonNull MessageInfo messageInfo) {
            AppLog.logNotice(TAG6, "onMessageSendSuccess() called with: messageInfo = [" + messageInfo + "]");
            if (listener != null) {
                // The handler learns the server-side message id and send time before listeners
                // hear that the message was sent.
                listener.handleIdAt(messageInfo.getMessageId(), messageInfo.getSendTime());
            }
            Message event = MessageConverter.toMessage(messageInfo);
            for (ImMessageListenerAdapter l : listeners) {
                l.onSent(event);
            }
            StatsReporter.reportSendSuccess(messageInfo.getTargetId(), messageInfo.getDataType());
            ChatTracker.logSendMessageSuccess(event);
        }

        @Override
        public void onFailure(@NonNull MessageInfo messageInfo, int code, @NonNull String errorMessage) {
            AppLog.logFormatted(TAG6, "onMessageSendFailed() code: %s, errorMessage:%s, msg:%s]", code, errorMessage, messageInfo);
            if (listener != null) {
                // On failure the handler gets one comma-joined string, so code 4001301 with
                // message X gives "4001301,X".
                listener.handleId(code + "," + errorMessage);
            }

            Message event = MessageConverter.toMessage(messageInfo);
            for (ImMessageListenerAdapter l : listeners) {
                l.onStatusCode(event, code);
            }

            // 0. 对方拒绝接受消息
            if (code == 5000009) {
                ToastUtils.showShort("对方已拒绝接受消息");
                // 1. 其余有错误信息的直接toast提示
            } else if (!StringUtils.isEmpty(errorMessage)) {
                // 超时提示更友好
                if (errorMessage.contains("send timeout")) { //发送超时
                    // Because errorMessage is reassigned, the stats report below records the
                    // rewritten text instead of the SDK's.
                    errorMessage = "发送超时，请稍候重试";
                }
                ToastUtils.showShort(errorMessage);
                // 2. 特定错误码时和群服务器同步
                if (code == 4001399 || code == 4001301) {
                    ChatManager.getInstance().getGroupManager().syncGroupMembers(messageInfo.getGroupId());
                }
            } else {
                ToastUtils.showShort("发送失败");
            }
            // Stats get "code:message", for example "4001301:X".
            StatsReporter.reportSendFailure(messageInfo.getTargetId(),
                    messageInfo.getDataType(), code + ":" + errorMessage);
        }
    }

    @Override
    public void addMessageListener(ImMessageListenerAdapter l) {
        // The SDK listener is built and registered on the first add; while it exists, later adds
        // only append. Duplicates are appended too, so a listener added twice is notified twice
        // and needs two removals.
        if (listener == null) {
            listener = new MessageEventListener() {
                @Override
                public boolean isMessageHandled(MessageInfo messageInfo) {
                    AppLog.logNotice(TAG6, "onReceiveMessage() called with: messageInfo = [" + messageInfo + "]");
                    // Converted on the calling thread, then delivered on the main thread with the
                    // two-argument onMessages form.
                    List<Message> messages = Arrays.asList(MessageConverter.toMessage(messageInfo));
                    runOnMainThread(() -> {
                        for (ImMessageListenerAdapter listener : listeners) {
                            listener.onMessages(messages, false);
                        }
                    });
                    return false;
                }

                @Override
                public boolean isMessageListHandled(List<MessageInfo> list) {
                    // The whole batch is converted first, then delivered in one onMessages call
                    // per listener.
                    List<Message> messages = new ArrayList<>();
                    for (MessageInfo messageInfo : list) {
                        messages.add(MessageConverter.toMessage(messageInfo));
                    }
                    runOnMainThread(() -> {
                        for (ImMessageListenerAdapter listener : listeners) {
                            listener.onMessages(messages);
                        }
                    });
                    return false;
                }

                @Override
                public boolean isMessageBlocked(MessageInfo messageInfo) {
                    return false;
                }

                @Override
                public void onMessagesChanged(List<MessageInfo> list) {
                }

                @Override
                public void onMessageRecalled(int listStatus, MessageInfo messageInfo, RecallMessageCommand recallMessageCommand) {
                    // Stats are reported at once on the SDK's thread; listeners get onRecall later
                    // on the main thread.
                    StatsReporter.reportRecall(messageInfo.getMessageId());
                    Message event = MessageConverter.toMessage(messageInfo);
                    runOnMainThread(() -> {
                        for (ImMessageListenerAdapter listener : listeners) {
                            listener.onRecall(event);
                        }
                    });
                }

                @Override
                public void onMessageReceived(MessageInfo messageInfo) {
                    AppLog.logNotice(TAG6, "onSendMessage() called with: messageInfo = [" + messageInfo + "]");
                    // 缺少 appUid 时补上当前用户的 uid
                    if (messageInfo.getAppUid() == null) {
                        messageInfo.setAppUid(UserInfoController.getUidString());
                    }
                    runOnMainThread(() -> {
                        for (ImMessageListenerAdapter listener : listeners) {
                            // Conversion runs inside the main-thread task once per listener, so
                            // each listener gets its own Message instance.
                            listener.onFailed(MessageConverter.toMessage(messageInfo));
                        }
                    });
                }

                @Override
                public void onMessagesPersisted(int listStatus, List<MessageInfo> list) {
                    // Each persisted message is converted once per listener inside a single
                    // main-thread task.
                    runOnMainThread(() -> {
                        for (MessageInfo messageInfo : list) {
                            for (ImMessageListenerAdapter listener : listeners) {
                                listener.onRecall(MessageConverter.toMessage(messageInfo));
                            }
                        }
                    });
                }
            };

            AppLog.logNotice(TAG6, "init MessageListener");
            // Registered only here, so the SDK holds at most one listener from this service while
            // the field is non-null.
            ChatManager.getInstance().getMessageManager().registerListener(listener);
        }
        // 只向 ag 注册一个 listener, 回调列表在这里自己管理
        listeners.add(l);
    }

    @Override
    public void removeMessageListener(ImMessageListenerAdapter l) {
        // Off the main thread the removal is posted and takes effect later. When the list empties,
        // the SDK listener is unregistered and cleared, so the next add registers a fresh one.
        runOnMainThread(() -> {
            listeners.remove(l);
            if (listeners.isEmpty()) {
                ChatManager.getInstance().getMessageManager().unregisterListener(listener);
                listener = null;
            }
        });
    }

    @Override
    public void sendMessageWithCallback(Message message, ProgressCallback callback) {

    }


    /**
     * Runs inline on the main looper and otherwise posts to the main handler, so callers cannot
     * rely on the task having run when this returns.
     */
    private void runOnMainThread(Runnable r) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            r.run();
        } else {
            ThreadHelper.getMainHandler().post(r);
        }
    }

    /**
     * Formats printf-style through AgimLog, so log("count:%d", 3) writes "count:3", and only while
     * logEnabled is true.
     */
    void log(String log, Object... args) {
        if (logEnabled) {
            AgimLog.info(log, args);
        }
    }


}
