/*
 * Backs the conversation screen: it loads pages of history into LiveData, keeps the current
 * conversation in a lazily created LiveData, and passes delete and pin requests to ChatFacade's
 * conversation service. The history query is scheduled through RxSchedulers.ioToMainTransformer
 * and its subscription is registered with addDisposable.
 */
package com.dravira.earlyaccess.chat.kit.conversation;

import androidx.lifecycle.MutableLiveData;

import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.kit.conversation.message.item.SelectableMessage;
import com.dravira.earlyaccess.fragment.viewmodel.BaseViewModel;
import com.dravira.earlyaccess.chat.ChatFacade;
import com.dravira.earlyaccess.logging.rx.SimpleObserver;
import com.dravira.earlyaccess.im.kit.viewmodel.ConversationListContract;
import com.dravira.earlyaccess.util.AppLog;
import com.dravira.earlyaccess.logging.rx.RxSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConversationViewModel extends BaseViewModel implements ConversationListContract {
    private static final String TAG = "MessageService_Conversation";

    private MutableLiveData<Conversation> conversationLiveData;

    /**
     * Each call returns a new LiveData that is set once on success. The page is reversed first, so
     * the data store's first result is delivered last. On error only a log line is written and the
     * LiveData never gets a value.
     */
    public MutableLiveData<List<SelectableMessage>> loadMessages(Conversation conversation, String time, int count) {
        MutableLiveData<List<SelectableMessage>> result = new MutableLiveData<>();
        addDisposable(ChatFacade.getDataStore().loadHistoryMessages(conversation, time, true, count)
            .compose(RxSchedulers.ioToMainTransformer())
            .subscribe(messages -> {
                List<SelectableMessage> items = new ArrayList<>();
                for (Message message : messages) {
                    items.add(new SelectableMessage(message));
                }
                Collections.reverse(items);
                result.setValue(items);
            }, throwable -> AppLog.logVerbose(TAG, "error:" + throwable)));
        return result;
    }

    public void deleteConversation(Conversation conversation) {
        ChatFacade.getConversationService().removeConversation(conversation);
    }

    public MutableLiveData<Conversation> getConversationLiveData() {
        if (conversationLiveData == null) {
            conversationLiveData = new MutableLiveData<>();
        }
        return conversationLiveData;
    }

    /**
     * Subscribes to fetchConversationInfo with a bare SimpleObserver. Observers receive the
     * conversation only if getConversationLiveData has already been called, since that call
     * creates the LiveData.
     */
    public void setConversation(Conversation conversation) {
        ChatFacade.getConversationService().fetchConversationInfo(conversation).subscribe(new SimpleObserver<>());
        if (conversationLiveData != null) {
            conversationLiveData.setValue(conversation);
        }
    }

    /**
     * The flag is passed straight to setConversationTop.
     */
    public void setConversationFlag(Conversation conversation,
                                    boolean flag) {
        ChatFacade.getConversationService().setConversationTop(conversation, flag);
    }
}
