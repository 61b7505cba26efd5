package com.dravira.earlyaccess.interlayer.ag.im;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import imsdk.lib.core.client.ChatManager;

import cn.gardero.im.core.entity.ConversationList;
import cn.gardero.im.core.entity.DraftInfo;
import cn.gardero.im.core.entity.conversation.ConversationIdentity;

import com.blankj.utilcode.util.StringUtils;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.bean.model.UnreadCount;
import com.dravira.earlyaccess.chat.ChatFacade;
import com.dravira.earlyaccess.chat.NoOpChatListener;
import com.dravira.earlyaccess.interlayer.ag.IMException;

import im.kit.callback.ResultCallback;
import com.dravira.earlyaccess.chat.service.ConversationService;
import com.dravira.earlyaccess.interlayer.ag.AgimLog;
import com.dravira.earlyaccess.interlayer.im.model.MessageConverter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * Maps the app's conversation service onto the SDK's conversation manager. Every call goes through
 * the ChatManager singleton.
 */
public class ConversationServiceImpl implements ConversationService {

    @NonNull
    @Override
    public Observable<ConversationList> loadConversations(List<Conversation.ConversationType> conversationTypeList, List<Integer> lineList) {
        // Loading starts on each subscription and emits one list, then completes. There is no
        // observeOn, so emission happens on whichever thread the SDK callback uses.
        return Observable.create( emitter -> ChatManager.getInstance().getConversationModule().getModel()
                .fetchConversationInfo( ChatFacade.getUserId2(), new ResultCallback<ConversationList>() {
                    @Override
                    public void onSuccess(ConversationList result) {
                        emitter.onNext( result );
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        emitter.onError( new IMException( code, message ) );
                    }
                } ) );
    }


    @Override
    public Observable<com.dravira.earlyaccess.chat.bean.model.ConversationInfo> getConversationInfo(Conversation conversation) {
        // One-shot lookup whose result is delivered on the main thread.
        return Observable.<com.dravira.earlyaccess.chat.bean.model.ConversationInfo>create( emitter -> ChatManager.getInstance().getConversationManager()
                .queryConversationInfo( MessageConverter.toAgConversationType( conversation), conversation.target, result -> {
                    emitter.onNext( MessageConverter.toConversationInfo( result ) );
                    emitter.onComplete();
                } ) ).observeOn( AndroidSchedulers.mainThread() );
    }

    @Override
    public Observable<com.dravira.earlyaccess.chat.bean.model.ConversationInfo> fetchConversationInfo(Conversation conversation) {
        // Unlike getConversationInfo, this goes through ConversationInfoCallback, so SDK errors
        // reach subscribers as IMException.
        return Observable.<com.dravira.earlyaccess.chat.bean.model.ConversationInfo>create(
                emitter -> ChatManager.getInstance().getConversationManager()
                        .updateConversationAsync( MessageConverter.toConversationIdentity( conversation ), new ConversationInfoCallback(this, emitter))
        ).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void setConversationPinned( Conversation conversation, boolean topInList) {
        ChatManager.getInstance().getConversationManager().setConversationOptionAsync(
                MessageConverter.toConversationIdentity( conversation ), topInList ? 1 : 0, new ConversationFlagCallback( this ) );
    }


    @Override
    public UnreadCount getUnreadCount(Conversation conversation) {
        int totalUnread = 0;
        ConversationIdentity identity = MessageConverter.toConversationIdentity( conversation );
        for (cn.gardero.im.core.entity.ConversationInfo info : ChatManager.getInstance().getConversationModule().getModel().getCachedConversations()) {
            if (identity.equals( info.getConversationIdentity() )) {
                totalUnread = info.getUnreadCount();
            }
        }

        UnreadCount unreadCount = new UnreadCount();
        unreadCount.unread = totalUnread;
        return unreadCount;
    }

    @Override
    public void markConversationRead(Conversation conversation) {
        // clears the unread count here and on the server
        ChatManager.getInstance().getConversationModule()
                .clearConversation( MessageConverter.toAgConversationType( conversation ), conversation.target );

    }

    @Override
    public void setConversationSilent(Conversation conversation, boolean isSilent) {
        ChatManager.getInstance().getConversationManager().queryConversationInfo(
                MessageConverter.toAgConversationType( conversation ), conversation. target, result -> {
                    if(result == null) {
                        cn.gardero.im.core.entity.ConversationInfo info = new cn.gardero.im.core.entity.ConversationInfo();

                        if(conversation.type == com.dravira.earlyaccess.chat.bean.model.Conversation.ConversationType.Group) {
                            // Group targets must be numeric strings; otherwise Long.parseLong
                            // throws NumberFormatException.
                            long groupId = Long.parseLong( conversation.target );
                            info.setGroupId( groupId);
                        } else {
                            info.setToAppUid( conversation.target );
                        }

                    }

                    // The flag is sent as 1 for silent and 0 otherwise, only after the info lookup
                    // calls back.
                    ChatManager.getInstance().getConversationManager().getConversationOption
                            ( MessageConverter.toConversationIdentity( conversation ), (isSilent ? 1 : 0),
                                new ConversationFlagCallback( this ) );

                });


    }




    @Override
    public void removeUnreadObserver( NoOpChatListener listener ) {
        // Both remove methods detach from the same listener list that the add methods register
        // with.
        ChatManager.getInstance().getConversationModule().unregisterListener( listener );
    }

    @Override
    public void addUnreadObserver( NoOpChatListener listener ) {
        ChatManager.getInstance().getConversationModule().registerListener( listener );
    }

    @Override
    public void setConversationDraft(Conversation conversation, @Nullable String content) {
        int agimConversationType =  MessageConverter.toAgConversationType( conversation );
        // When the content is empty, the draft is deleted. Otherwise the content is
        // saved as a text draft stamped with the current time.
        if (StringUtils.isEmpty(content)) {
            ChatManager.getInstance().getConversationManager().deleteDraftById( agimConversationType, conversation.target);
        } else {
            DraftInfo draftInfo = new DraftInfo();
            draftInfo.setData( content );
            draftInfo.setDataType( "text" );
            draftInfo.setTargetId( agimConversationType, conversation.target);
            draftInfo.setTimestamp( System.currentTimeMillis() );
            ChatManager.getInstance().getConversationManager().saveDraft( draftInfo );
        }
    }

    @Override
    public void setConversationMute(Conversation conversation, boolean muted) {
        ChatManager.getInstance().getConversationManager().queryConversationInfo(
                MessageConverter.toAgConversationType( conversation ), conversation. target, result -> {
            if(result == null) {
                cn.gardero.im.core.entity.ConversationInfo info = new cn.gardero.im.core.entity.ConversationInfo();

                if(conversation.type == Conversation.ConversationType.Group) {
                    long groupId = Long.parseLong( conversation.target );
                    info.setGroupId( groupId);
                } else {
                    info.setToAppUid( conversation.target );
                }

            }
            // The flag is sent as 1 for muted and 0 otherwise, only after the info lookup calls
            // back.
            ChatManager.getInstance().getConversationManager().getConversationOption
                    ( MessageConverter.toConversationIdentity( conversation ), (muted ? 1 : 0) , new ConversationFlagCallbackB( this ) );
        } );
    }

    @Override
    public void removeObserver( NoOpChatListener listener ) {
        ChatManager.getInstance().getConversationModule().unregisterListener( listener );
    }

    @Override
    public void setConversationTop( @NonNull Conversation conversation, boolean watch ) {
        // Watching also activates the conversation; unwatching also deactivates it.
        AgimLog.info("updateWatchingConversation:%s, watch:%s", conversation, watch);
        ConversationIdentity identity = MessageConverter.toConversationIdentity( conversation );
        if(watch) {
            ChatManager.getInstance().getConversationManager().joinWatchingConversation( identity.chatType, identity.targetId, null );
        } else {
            ChatManager.getInstance().getConversationManager().quitWatchingConversation( identity.chatType, identity.targetId, null );
        }
    }

    @Override
    public String getLastConversationId() {

        cn.gardero.im.core.entity.ConversationInfo current = ChatManager.getInstance().getConversationManager().getCurrentConversation();
        if(current == null) {
            // Returns an empty string, not null, when there is no last conversation.
            return "";
        }
        return current.getTargetId();
    }

    @Override
    public void removeConversation(Conversation conversation) {
        ChatManager.getInstance().getConversationManager()
                .deleteConversation( MessageConverter.toAgConversationType( conversation ), conversation.target);
    }

    @Override
    public void addObserver(NoOpChatListener listener) {
        ChatManager.getInstance().getConversationModule().registerListener( listener );
    }

    @Override
    public void clearConversations() {
        // do nothing!
    }

}
