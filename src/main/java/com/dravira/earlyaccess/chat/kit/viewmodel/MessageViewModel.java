/*
 * Backs a chat screen: it sends text, image, video, file and audio content through ChatFacade's
 * data store, and turns store and SDK message callbacks into LiveData events for insert, update,
 * send, delete, download-path and refresh streams. The constructor registers two listeners, one on
 * the data store and one on the SDK message manager, and onCleared detaches both. Callbacks from
 * any thread reach the UI through AppUtils.runOnUiThread, but only for streams whose getter has
 * already been called, because each LiveData is created lazily. It also plays voice messages,
 * downloads media to local files, reports send statistics and requests message cancellation over
 * network services.
 */
package com.dravira.earlyaccess.chat.kit.viewmodel;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.MutableLiveData;

import cn.gardero.im.core.entity.MessageInfo;
import cn.gardero.im.core.message.MessageApi;
import cn.gardero.im.core.message.MessageListener;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.support.StorageConfig;
import com.dravira.earlyaccess.chat.kit.toast.AppUtils;
import com.dravira.earlyaccess.chat.bean.message.FileMessageContent;
import com.dravira.earlyaccess.chat.bean.message.ImageMessageContent;
import com.dravira.earlyaccess.chat.bean.message.MediaMessageContent;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.MessageContent;
import com.dravira.earlyaccess.chat.bean.message.SoundMessageContent;
import com.dravira.earlyaccess.chat.bean.message.TextMessageContent;
import com.dravira.earlyaccess.chat.bean.message.VideoMessageContent;
import com.dravira.earlyaccess.chat.bean.message.core.MessageStatus;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.bean.model.GroupInfo;
import com.dravira.earlyaccess.chat.bean.model.GroupMember;
import com.dravira.earlyaccess.chat.kit.audio.AudioPlayer;
import com.dravira.earlyaccess.chat.kit.audio.UriCallback;
import com.dravira.earlyaccess.chat.kit.conversation.message.item.SelectableMessage;
import com.dravira.earlyaccess.chat.kit.conversation.message.viewholder.AudioMessageContentViewHolder;
import com.dravira.earlyaccess.chat.kit.utils.FileDownloader;
import com.dravira.earlyaccess.chat.kit.utils.StatsReporter;
import com.dravira.earlyaccess.fragment.bean.ResultBean;
import com.dravira.earlyaccess.fragment.viewmodel.BaseViewModel;
import com.dravira.earlyaccess.chat.ChatFacade;
import com.dravira.earlyaccess.im.listener.ImMessageListenerAdapter;
import com.dravira.earlyaccess.im.listener.ImActionHandler;
import com.dravira.earlyaccess.interlayer.ag.AgimLog;
import com.dravira.earlyaccess.interlayer.messageservice.MessageService;
import com.dravira.earlyaccess.interlayer.im.model.MessageConverter;
import com.dravira.earlyaccess.module.videobox.util.FileUtils;
import com.dravira.earlyaccess.api.MtopClient;
import com.dravira.earlyaccess.net.api.BetaAccountService;
import com.dravira.earlyaccess.net.api.ImGroupService;
import com.dravira.earlyaccess.support2.PermissionUtils;
import com.dravira.earlyaccess.logging.rx.RxHelper;
import com.dravira.earlyaccess.logging.rx.RxSchedulers;

import imsdk.lib.core.client.ChatManager;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import mtopsdk.mtop.domain.MtopResponse;

public class MessageViewModel extends BaseViewModel {
    /**
     * Set through setGroupContext and read only to build the member-count flag for send
     * statistics; when null, that flag is reported as an empty string.
     */
    private GroupInfo groupInfo;
    /**
     * Supplies the member-type flag for send statistics; when null, an empty string is reported
     * instead.
     */
    private GroupMember groupMember;
    /**
     * Each LiveData below starts null and is created by its getter, so events posted before an
     * observer asks for the stream are dropped by the null checks in postInsert and postUpdate.
     */
    private MutableLiveData<SelectableMessage> insertMessages;
    private MutableLiveData<SelectableMessage> updateMessages;
    private MutableLiveData<SelectableMessage> sendMessages;
    private MutableLiveData<SelectableMessage> deletedMessages;
    private MutableLiveData<Map<String, String>> downloadPaths;
    private MutableLiveData<Object> refreshSignal;
    private MessageListener conversationListener;
    /**
     * Holds the voice message currently started by toggleAudio, so a second tap on the same
     * message stops playback; the player callbacks clear it when playback ends.
     */
    private Message playingMessage;
    /**
     * Registered with the data store in the constructor and removed in onCleared; it maps store
     * events onto the insert, update, download-path and refresh streams.
     */
    private ImMessageListenerAdapter messageListener = new ImMessageListenerAdapter() {
        @Override
        public void onStatusCode(Message message, int statusCode) {
            postUpdate(new SelectableMessage(message));
        }

        @Override
        public void onSent(Message message) {
            postUpdate(new SelectableMessage(message));
        }

        @Override
        public void onFailed(Message message) {
            // A failed send is pushed as an insert rather than an update, so observers receive it
            // on the insert stream.
            postInsert(new SelectableMessage(message));
        }

        @Override
        public void onProgress(Message message, long uploaded, long total) {
            SelectableMessage selectableMessage = new SelectableMessage(message);
            // Upload progress becomes a whole percentage, for example 512 of 2048 bytes gives 512
            // * 100 / 2048 = 25; the multiplication is done in long before the cast.
            selectableMessage.position = (int) (uploaded * 100 / total);
            postUpdate(selectableMessage);
        }

        @Override
        public void onResult(Message message, String mediaUrl) {
            if (downloadPaths != null) {
                // A one-entry map from the message's local file path to the uploaded media URL,
                // set on the UI thread because setValue requires the main thread.
                Map<String, String> map = new HashMap<>();
                map.put(((MediaMessageContent) message.content).localPath, mediaUrl);
                AppUtils.runOnUiThread(() -> downloadPaths.setValue(map));
            }
        }

        @Override
        public void onMessages(List<Message> messages, boolean hasMore) {
            if (insertMessages == null) {
                return;
            }
            if (messages == null) {
                return;
            }

            for (Message message : messages) {
                postInsert(new SelectableMessage(message));
            }
        }

        @Override
        public void onMessage(Message message) {
            postUpdate(new SelectableMessage(message));
        }

        @Override
        public void onConversation(Conversation conversation) {
            if (refreshSignal != null) {
                // A fresh Object is posted each time, so every conversation change counts as a new
                // value for observers.
                refreshSignal.postValue(new Object());
            }
        }

        @Override
        public void onRecall(Message message) {
        }
    };

    public MessageViewModel() {
        super();
        ChatFacade.getDataStore().addMessageListener(messageListener);
        MessageApi messageApi = ChatManager.getInstance().getMessageManager();
        // Bridges the SDK message manager into the same pipeline: loaded MessageInfo items are
        // converted with MessageConverter and passed to messageListener.onMessage, which posts
        // them as updates; the other SDK callbacks are left empty.
        conversationListener = new MessageListener() {
            @Override
            public void onMessagesLoaded(String type, List<MessageInfo> messages) {
                for (MessageInfo messageInfo : messages) {
                    messageListener.onMessage(MessageConverter.toMessage(messageInfo));
                }
            }

            @Override
            public void onMessageChanged(String type, int index, String messageUuid) {

            }

            @Override
            public void onMessagePairChanged(String type, int index, String messageUuid, Pair<MessageInfo, MessageInfo> payload) {

            }

            @Override
            public void onMessageCompared(String type, MessageInfo messageInfo, Pair<MessageInfo, MessageInfo> payload) {

            }

            @Override
            public void onMessageRemoved(String type, MessageInfo messageInfo) {

            }

            @Override
            public void onMessagesRemoved(String type, List<MessageInfo> messages) {

            }
        };
        messageApi.attachListener(conversationListener);
    }

    public MutableLiveData<SelectableMessage> getInsertMessages() {
        if (insertMessages == null) {
            insertMessages = new MutableLiveData<>();
        }
        return insertMessages;
    }

    public MutableLiveData<SelectableMessage> getSendMessages() {
        if (sendMessages == null) {
            sendMessages = new MutableLiveData<>();
        }
        return sendMessages;
    }

    public MutableLiveData<SelectableMessage> getDeletedMessages() {
        if (deletedMessages == null) {
            deletedMessages = new MutableLiveData<>();
        }
        return deletedMessages;
    }

    /**
     * Deletes the message from the store; the chat drops it from its list.
     */
    public void deleteMessage(Message message) {
        // The store deletion happens first, then the deleted stream is set; setValue means this
        // must be called on the main thread.
        ChatFacade.getDataStore().deleteMessage(message);
        getDeletedMessages().setValue(new SelectableMessage(message));
    }

    public MutableLiveData<SelectableMessage> getUpdateMessages() {
        if (updateMessages == null) {
            updateMessages = new MutableLiveData<>();
        }
        return updateMessages;
    }

    public void stopAudio() {
        AudioPlayer.getInstance().stop();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Detaches both listeners attached in the constructor so this view model no longer
        // receives store or SDK callbacks after it is cleared.
        ChatFacade.getDataStore().removeMessageListener(messageListener);
        ChatManager.getInstance().getMessageManager().detachListener(conversationListener);
    }

    public MutableLiveData<Object> getRefreshSignal() {
        if (refreshSignal == null) {
            refreshSignal = new MutableLiveData<>();
        }
        return refreshSignal;
    }

    public MutableLiveData<Map<String, String>> getDownloadPaths() {
        if (downloadPaths == null) {
            downloadPaths = new MutableLiveData<>();
        }
        return downloadPaths;
    }

    public void sendImage(Conversation conversation, String localPath) {
        ImageMessageContent content = new ImageMessageContent(localPath);
        // Oversized images stop here after a toast and are never sent.
        if (isTooLarge(content)) {
            return;
        }
        String channel = ChatFacade.getChannel();
        // A thumbnail parameter is attached only when ChatFacade reports a non-empty channel.
        if (!TextUtils.isEmpty(channel)) {
            content.setThumbPara(channel);
        }
        sendContent(conversation, content);
    }

    public void setGroupContext(GroupInfo groupInfo, GroupMember groupMember) {
        this.groupInfo = groupInfo;
        this.groupMember = groupMember;
    }

    public void sendMessage(Message message) {
        // The message is first shown on the send stream and inserted into the store, then marked
        // Sending with its id cleared before it goes out again.
        postMessage(message);
        message.status = MessageStatus.Sending;
        message.messageId = "";
        sendToServer(message);
    }

    /**
     * Stamps the current user as sender and serializes the message extensions, including any
     * tempId, into content.extra before the store sends it; the stats fields are computed
     * afterwards and reported together with the elapsed time of this method.
     */
    public void sendToServer(Message message) {
        long start = System.currentTimeMillis();
        message.sender = ChatFacade.getUserId2();
        message.content.extra = JSON.toJSONString(message.getExtensions());
        ChatFacade.getDataStore().sendMessage(message, (ImActionHandler) null);
        // The push channel for statistics is the first element of the pair returned by
        // MessageService.buildMessageData.
        String pushChannel = MessageService.buildMessageData(message).first;
        String groupMemberTypeFlag = "";
        String groupMemberCountFlag = "";
        String textLength = "";
        if (groupMember != null) {
            groupMemberTypeFlag = "" + groupMember.type;
        }
        if (groupInfo != null) {
            groupMemberCountFlag = "" + groupInfo.memberCount;
        }
        if (message.content instanceof TextMessageContent) {
            String text = ((TextMessageContent) message.content).getContent();
            if (!TextUtils.isEmpty(text)) {
                textLength = "" + text.length();
            }
        }
        long time = System.currentTimeMillis() - start;
        AgimLog.info("Type:%s, SendMsg:%s", message.content, time);
        // Reports target, push channel, conversation type, member type, member count and text
        // length; any field that is unknown is sent as an empty string.
        StatsReporter.report(message.conversation.target, pushChannel, message.conversation.type + "", groupMemberTypeFlag, groupMemberCountFlag, textLength);
    }

    /**
     * Returns the existing local file when localPath is set and exists; otherwise derives a
     * download location from the message id and media type, for example id m1 gives m1.mp3 for
     * voice, m1.mp4 for video, or m1-a.pdf for a file named docs/a.pdf. Non-media content and
     * media types other than voice, file and video return null.
     */
    public File getLocalFile(SelectableMessage selectableMessage) {
        if (!(selectableMessage.message.content instanceof MediaMessageContent)) {
            return null;
        }
        MediaMessageContent content = (MediaMessageContent) selectableMessage.message.content;
        File localFile = null;
        if (!TextUtils.isEmpty(content.localPath) &&
                FileUtils.exists2(content.localPath)) {
            return new File(content.localPath);
        } else {
            String fileName = null;
            String dirName = null;
            switch (content.mediaType) {
                case VOICE:
                    fileName = selectableMessage.message.messageId + ".mp3";
                    dirName = StorageConfig.AUDIO_DIR;
                    // Without storage permission, voice files are placed in the internal files
                    // directory instead of the audio directory.
                    if (!PermissionUtils.hasStoragePermissions(TalkApp.getContext())) {
                        dirName = StorageConfig.INTERNAL_FILES_DIR;
                    }
                    break;
                case FILE:
                    fileName = selectableMessage.message.messageId + "-" + lastPathSegment(((FileMessageContent) selectableMessage.message.content).getName());
                    dirName = StorageConfig.FILE_DIR;
                    break;
                case VIDEO:
                    fileName = selectableMessage.message.messageId + ".mp4";
                    dirName = StorageConfig.VIDEO_DIR;
                    break;
            }

            if (!TextUtils.isEmpty(dirName) && !TextUtils.isEmpty(fileName)) {
                localFile = new File(dirName, fileName);
            }
        }
        return localFile;
    }

    /**
     * Keeps only the final name component so a file name containing directories cannot add
     * subdirectories under the file directory; null stays null.
     */
    private static String lastPathSegment(String name) {
        return name == null ? null : new File(name).getName();
    }

    @NonNull
    public MutableLiveData<ResultBean> fetchReadReceipts(Message message) {
        MutableLiveData<ResultBean> mutableLiveData = new MutableLiveData<>();
        if (Conversation.isGroup(message.conversation)) {
            Map<String, String> group = MtopClient.toStringMap("groupId", message.conversation.target, "msgId", message.messageId);
            postResult(mutableLiveData, MtopClient.getService(ImGroupService.class).cancelGroupMsg(group));
        } else if (Conversation.isSingle(message.conversation)) {
            Map<String, String> group = MtopClient.toStringMap("msgId", message.messageId);
            postResult(mutableLiveData, MtopClient.getService(BetaAccountService.class).cancelSingleMsg(group));
        }
        return mutableLiveData;
    }

    /**
     * Runs the request on the io scheduler and delivers on the main thread, mapping the response
     * to a ResultBean; any error is turned into a ResultBean with result false, so observers
     * always receive a value. The subscription is registered through addDisposable.
     */
    private void postResult(MutableLiveData<ResultBean> mutableLiveData, Observable<MtopResponse> data) {
        addDisposable(data
                .compose(RxSchedulers.ioToMainTransformer())
                .map(RxHelper.toObject(ResultBean.class))
                .subscribe(mutableLiveData::setValue, throwable -> {
                    ResultBean resultBean = new ResultBean();
                    resultBean.result = false;
                    mutableLiveData.setValue(resultBean);
                }));
    }

    /**
     * Ignores null messages and a not-yet-created update stream; otherwise sets the value on the
     * UI thread so callers may be on any thread.
     */
    private void postUpdate(SelectableMessage sm) {
        if (sm == null || sm.message == null) {
            return;
        }
        if (updateMessages == null) {
            return;
        }
        AppUtils.runOnUiThread(() -> updateMessages.setValue(sm));
    }

    public void playAudio(SelectableMessage selectableMessage) {
        toggleAudio(selectableMessage, AudioPlayer.DEFAULT_POSITION);
    }

    public void postMessage(Message message) {
        // postValue lets this run off the main thread; the message is also inserted into the data
        // store right after.
        getSendMessages().postValue(new SelectableMessage(message));
        ChatFacade.getDataStore().insertMessage(message);
    }

    /**
     * Tapping the message already playing stops the player and clears playingMessage; otherwise
     * the message is recorded as playing, its local file is resolved through getLocalFile, and
     * playback starts only if that file exists. Non-voice content is ignored.
     */
    public void toggleAudio(SelectableMessage selectableMessage, int position) {
        if (selectableMessage == null) {
            return;
        }
        if (selectableMessage.message.content instanceof SoundMessageContent) {
            // same message
            if (playingMessage != null && playingMessage.equals(selectableMessage.message)) {
                AudioPlayer.getInstance().stop();
                this.playingMessage = null;
                return;
            }
            this.playingMessage = selectableMessage.message;
            File file = getLocalFile(selectableMessage);
            if (file == null) {
                return;
            }
            if (file.exists()) {
                startAudioPlayback(selectableMessage, file, position);
            } else {
                Log.e("ConversationViewHolder", "audio not exist");
            }
        }
    }

    private void startAudioPlayback(final SelectableMessage selectableMessage, File audioFile, int position) {
        // The file URI is captured so each callback below acts only when the player reports this
        // same URI, leaving other messages' state untouched.
        final Uri audioUri = Uri.fromFile(audioFile);
        AudioPlayer.getInstance().play(TalkApp.getContext(), audioUri, position, new UriCallback() {
            @Override
            public void onPicked(Uri pickedUri) {
                if (audioUri.equals(pickedUri)) {
                    // When the player reports this URI through onPicked or onSaved, the message is
                    // marked not playing, playingMessage is cleared and the row is refreshed.
                    selectableMessage.playing = false;
                    playingMessage = null;
                    postUpdate(selectableMessage);
                }
            }

            @Override
            public void onSaved(Uri uri) {
                if (audioUri.equals(uri)) {
                    selectableMessage.playing = false;
                    playingMessage = null;
                    postUpdate(selectableMessage);
                }
            }

            @Override
            public void onCancelled(Uri cancelledUri) {
                if (audioUri.equals(cancelledUri)) {
                    // On onCancelled the message is marked as playing and refreshed, but
                    // playingMessage is left as it was.
                    selectableMessage.playing = true;
                    postUpdate(selectableMessage);
                }
            }
        });
    }

    /**
     * Same guards as postUpdate, but delivers on the insert stream.
     */
    private void postInsert(SelectableMessage sm) {
        if (sm == null || sm.message == null) {
            return;
        }
        if (insertMessages == null) {
            return;
        }
        AppUtils.runOnUiThread(() -> insertMessages.setValue(sm));
    }

    public void postUpdateMessage(Message message) {
        if (message == null) {
            return;
        }
        if (updateMessages == null) {
            return;
        }
        // Unlike postUpdate this wraps a bare Message and is public, so callers outside the
        // listener can refresh a row.
        AppUtils.runOnUiThread(() -> updateMessages.setValue(new SelectableMessage(message)));
    }

    public void sendContent(Conversation conversation, final MessageContent content) {
        Message message = new Message();
        message.conversation = conversation;
        message.content = content;
        // The conversation's sourceId is stored as the tempId extension, which sendToServer then
        // serializes into content.extra.
        message.updateExtensions("tempId", conversation.sourceId);
        sendToServer(message);
    }

    @WorkerThread
    public void sendContentToConversations(final List<Conversation> conversations, final MessageContent content, long intervalMs) {
        Message message = new Message();
        message.content = content;
        sendMessageToConversations(conversations, message, intervalMs);
    }

    @WorkerThread
    public void sendMessageToConversations(List<Conversation> conversations, Message message, long intervalMs) {
        long start = System.currentTimeMillis();
        message.sender = ChatFacade.getUserId2();
        String pushChannel = MessageService.buildMessageData(message).first;
        String groupMemberTypeFlag = "";
        String groupMemberCountFlag = "";
        String textLength = "";
        if (groupMember != null) {
            groupMemberTypeFlag = "" + groupMember.type;
        }
        if (groupInfo != null) {
            groupMemberCountFlag = "" + groupInfo.memberCount;
        }
        if (message.content instanceof TextMessageContent) {
            String text = ((TextMessageContent) message.content).getContent();
            if (!TextUtils.isEmpty(text)) {
                textLength = "" + text.length();
            }
        }
        // The same Message object is reused for every conversation; its conversation and tempId
        // are overwritten on each pass, and extra is serialized again from the extensions.
        for (Conversation conversation : conversations) {
            // An exception for one conversation, including an interrupted sleep, is logged and the
            // loop moves on; that conversation then has no pause and no stats report.
            try {
                message.conversation = conversation;
                message.updateExtensions("tempId", conversation.sourceId);
                message.content.extra = JSON.toJSONString(message.getExtensions());
                ChatFacade.getDataStore().sendMessage(message, (ImActionHandler) null);
                TimeUnit.MILLISECONDS.sleep(intervalMs);
                StatsReporter.report(message.conversation.target, pushChannel, message.conversation.type + "", groupMemberTypeFlag, groupMemberCountFlag, textLength);
            } catch (Exception e) {
                AgimLog.logException("SendException", e, new Object[0]);
            }
        }
        long time = System.currentTimeMillis() - start;
        AgimLog.info("send Total Type:%s, SendMsg:%s", message.content, time);
    }

    public void sendText(Conversation conversation, TextMessageContent content) {
        // Clears the conversation draft by setting it to null before the text is sent.
        saveDraft(conversation, null);
        sendContent(conversation, content);
    }

    public void saveDraft(Conversation conversation, String draft) {
        ChatFacade.getConversationService().setConversationDraft(conversation, draft);
    }

    public void setPinned(Conversation conversation, boolean pin) {
        ChatFacade.getConversationService().setConversationPinned(conversation, pin);
    }

    public void sendVideo(Conversation conversation, File file) {
        VideoMessageContent content = new VideoMessageContent(file.getPath());
        if (isTooLarge(content)) {
            return;
        }
        sendContent(conversation, content);
    }

    /**
     * The limit is 300 * 1024 * 1024 = 314,572,800 bytes; only sizes strictly above it fail, and
     * they show a short toast before returning true.
     */
    private boolean isTooLarge(MediaMessageContent content) {
        if (content.size > 300 * 1024 * 1024) {
            ToastUtils.showShort("文件太大，无法发送");
            return true;
        }
        return false;
    }

    public void sendFile(Conversation conversation, File file, long length) {
        // The caller supplies the file length used as the content size, which is what isTooLarge
        // compares against the limit.
        FileMessageContent content = new FileMessageContent(file.getPath(), length);
        if (isTooLarge(content)) {
            return;
        }
        sendContent(conversation, content);
    }

    public void sendAudio(Conversation conversation, Uri uri, int duration) {
        if (uri == null) {
            return;
        }
        // The URI path is read as a plain file path; the file must exist and be non-empty,
        // otherwise only an error is logged and nothing is sent.
        File file = new File(uri.getPath());
        if (file.exists() && file.length() != 0) {
            SoundMessageContent soundMessageContent = new SoundMessageContent(file.getAbsolutePath());
            soundMessageContent.setDuration(duration);
            sendContent(conversation, soundMessageContent);
        } else {
            Log.e("ConversationViewModel", "send audio file fail");
        }
    }

    /**
     * Skips non-media content and messages already downloading, so repeated taps start one
     * download; the flag is set and posted before the download begins so the row can show
     * progress.
     */
    public void downloadMedia(final SelectableMessage selectableMessage, final File receiptFile) {
        MessageContent content = selectableMessage.message.content;
        if (!(content instanceof MediaMessageContent)) {
            return;
        }
        if (selectableMessage.downloading) {
            return;
        }
        selectableMessage.downloading = true;
        postUpdate(selectableMessage);
        MediaMessageContent mediaMessageContent = (MediaMessageContent) content;
        // Downloads into receiptFile's directory under the same name plus .tmp, so a partial
        // download never sits under the final name; on success the temp file is renamed to
        // receiptFile.
        FileDownloader.download(mediaMessageContent.remoteUrl, receiptFile.getParent(), receiptFile.getName() + ".tmp", new FileDownloader.DownloadListenerAdapter() {
            @Override
            public void onDownloaded(File tmpFile) {
                tmpFile.renameTo(receiptFile);
                selectableMessage.downloading = false;
                // Progress is forced to 100 on success and reset to 0 on failure, and the
                // downloading flag is cleared in both cases so a later retry is allowed.
                selectableMessage.position = 100;
                postUpdate(selectableMessage);
            }

            @Override
            public void onFailed() {
                selectableMessage.downloading = false;
                selectableMessage.position = 0;
                postUpdate(selectableMessage);
                Log.e(AudioMessageContentViewHolder.class.getSimpleName(), "download failed: " + selectableMessage.message.messageId);
            }

            @Override
            public void onProgressChanged(int total) {
                // The listener's value is stored in position as given and posted as an update.
                selectableMessage.position = total;
                postUpdate(selectableMessage);
            }
        });
    }

    /**
     * Wraps each message in list order into a new SelectableMessage; the input list must not be
     * null, and an empty list gives an empty result.
     */
    public static List<SelectableMessage> wrapMessages(List<Message> messages) {
        List<SelectableMessage> list = new ArrayList<>();
        for (Message message : messages) {
            list.add(new SelectableMessage(message));
        }
        return list;
    }
}
