package com.dravira.earlyaccess.interlayer.ag.im;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import agim.sdk.core.manager.ChatManager;

import cn.gardero.im.core.entity.ConversationList;
import cn.gardero.im.core.entity.DraftInfo;
import cn.gardero.im.core.entity.conversation.ConversationIdentity;

import com.blankj.utilcode.util.StringUtils;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.bean.model.UnreadCount;
import com.dravira.earlyaccess.chat.NoOpChatListener;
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
        return Observable.create( emitter -> ChatManager.getInstance().getConversationManager()
                .loadConversationList( result -> {
                    emitter.onNext( result );
                    emitter.onComplete();
                } ) );
    }


    @Override
    public Observable<com.dravira.earlyaccess.chat.bean.model.ConversationInfo> getConversationInfo(Conversation targetId) {
        // One-shot lookup whose result is delivered on the main thread.
        return Observable.create( emitter -> ChatManager.getInstance().getConversationManager()
                .getConversationInfo( MessageConverter.toAgConversationType( targetId), targetId.target, result -> {
                    emitter.onNext( MessageConverter.toConversationInfo( result ) );
                    emitter.onComplete();
                } ) ).observeOn( AndroidSchedulers.mainThread() );
    }

    @Override
    public Observable<com.dravira.earlyaccess.chat.bean.model.ConversationInfo> fetchConversationInfo(Conversation targetId) {
        // Unlike getConversationInfo, this goes through ConversationInfoCallback, so SDK errors
        // reach subscribers as IMException.
        return Observable.<com.dravira.earlyaccess.chat.bean.model.ConversationInfo>create(
                emitter -> ChatManager.getInstance().getConversationManager()
                        .fetchConversationInfo( MessageConverter.toConversationIdentity( targetId ), new ConversationInfoCallback(this, emitter))
        ).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void setConversationPinned( Conversation targetId, boolean topInList) {
        ChatManager.getInstance().getConversationManager().pinConversation( MessageConverter.toAgConversationType( targetId ), targetId.target);
    }


    @Override
    public UnreadCount getUnreadCount(Conversation targetId) {
        int totalUnread  = ChatManager.getInstance().getConversationManager()
                .getUnreadCount( MessageConverter.toAgConversationType( targetId ), targetId. target );

        UnreadCount u = new UnreadCount();
        u.unread = totalUnread;
        return u;
    }

    @Override
    public void markConversationRead(Conversation targetId) {
        ChatManager.getInstance().getConversationManager()
                .markAsRead( MessageConverter.toAgConversationType( targetId ), targetId.target);

    }

    @Override
    public void setConversationSilent(Conversation targetId, boolean isSilent) {
        ChatManager.getInstance().getConversationManager().getConversationInfo(
                MessageConverter.toAgConversationType( targetId ), targetId. target, result -> {
                    if(result == null) {
                        cn.gardero.im.core.entity.ConversationInfo info = new cn.gardero.im.core.entity.ConversationInfo();

                        if(targetId.type == com.dravira.earlyaccess.chat.bean.model.Conversation.ConversationType.Group) {
                            // Group targets must be numeric strings; otherwise Long.parseLong
                            // throws NumberFormatException.
                            long groupId = Long.parseLong( targetId.target );
                            info.setGroupId( groupId);
                        } else {
                            info.setToAppUid( targetId.target );
                        }

                    }

                    // The flag is sent as 1 for silent and 0 otherwise, only after the info lookup
                    // calls back.
                    ChatManager.getInstance().getConversationManager().updateSilentFlag
                            ( MessageConverter.toConversationIdentity( targetId ), (isSilent ? 1 : 0),
                                new ConversationFlagCallback( this ) );

                });


    }




    @Override
    public void removeUnreadObserver( NoOpChatListener l ) {
        // Both remove methods detach from the same listener list that the add methods register
        // with.
        ChatManager.getInstance().getConversationManager().removeConversationListener( l );
    }

    @Override
    public void addUnreadObserver( NoOpChatListener l ) {
        ChatManager.getInstance().getConversationManager().addConversationListener( l );
    }

    @Override
    public void setConversationDraft(Conversation targetId, @Nullable String content) {
        int agimConversationType =  MessageConverter.toAgConversationType( targetId );
        // When g0.a returns true for the content, the draft is deleted. Otherwise the content is
        // saved as a text draft stamped with the current time.
        if (StringUtils.isEmpty((CharSequence) content)) {
            ChatManager.getInstance().getConversationManager().deleteDraft( agimConversationType, targetId.target);
        } else {
            DraftInfo draftInfo = new DraftInfo();
            draftInfo.setData( content );
            draftInfo.setDataType( "text" );
            draftInfo.setTargetId( agimConversationType, targetId.target);
            draftInfo.setTimestamp( System.currentTimeMillis() );
            ChatManager.getInstance().getConversationManager().saveDraft( draftInfo );
        }
    }

    @Override
    public void setConversationMute(Conversation targetId, boolean b) {
        ChatManager.getInstance().getConversationManager().getConversationInfo( MessageConverter.toAgConversationType( targetId ), targetId. target, result -> {
            if(result == null) {
                cn.gardero.im.core.entity.ConversationInfo info = new cn.gardero.im.core.entity.ConversationInfo();

                if(targetId.type == Conversation.ConversationType.Group) {
                    long groupId = Long.parseLong( targetId.target );
                    info.setGroupId( groupId);
                } else {
                    info.setToAppUid( targetId.target );
                }

            }
            // The flag is sent as 1 for muted and 0 otherwise, only after the info lookup calls
            // back.
            ChatManager.getInstance().getConversationManager().updateMuteFlag
                    ( MessageConverter.toConversationIdentity( targetId ), (b ? 1 : 0) , new ConversationFlagCallbackB( this ) );
        } );
    }

    @Override
    public void removeObserver( NoOpChatListener l ) {
        ChatManager.getInstance().getConversationManager().removeConversationListener( l );
    }

    @Override
    public void setConversationTop( @NonNull Conversation id, boolean watch ) {
        // Watching also activates the conversation; unwatching also deactivates it.
        AgimLog.info("updateWatchingConversation:%s, watch:%s", id, watch);
        ConversationIdentity identity = MessageConverter.toConversationIdentity( id );
        if(watch) {
            ChatManager.getInstance().getConversationManager().watchConversation( identity );
            ChatManager.getInstance().getConversationManager().activateConversation( identity );
        } else {
            ChatManager.getInstance().getConversationManager().unwatchConversation( identity );
            ChatManager.getInstance().getConversationManager().deactivateConversation( identity );
        }
    }

    @Override
    public String getLastConversationId() {

        cn.gardero.im.core.entity.ConversationInfo con = ChatManager.getInstance().getConversationManager().getLastConversation();
        if(con == null) {
            // Returns an empty string, not null, when there is no last conversation.
            return "";
        }
        return con.getTargetId();
    }

    @Override
    public void removeConversation(Conversation targetId) {
        ChatManager.getInstance().getConversationManager()
                .removeConversation( MessageConverter.toAgConversationType( targetId ), targetId.target);
    }

    @Override
    public void addObserver(NoOpChatListener listener) {
        ChatManager.getInstance().getConversationManager().addConversationListener( listener );
    }

    @Override
    public void clearConversations() {
        // do nothing!
    }

}
