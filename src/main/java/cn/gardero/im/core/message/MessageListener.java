/*
 * Callbacks registered through MessageFacade.registerListener, each taking a markType string
 * first, covering loaded, changed, removed, pair-changed and compared messages.
 */
package cn.gardero.im.core.message;

import android.util.Pair;

import cn.gardero.im.core.entity.ChatType;
import cn.gardero.im.core.entity.MessageInfo;

import java.util.List;

public interface MessageListener {

    void onMessagesLoaded(String markType, List<MessageInfo> messagelist);

    void onMessageChanged(String markType, @ChatType int chatType, String targetId);

    void onMessageRemoved(String markType, MessageInfo messageInfo);

    void onMessagesRemoved(String markType, List<MessageInfo> list);


    void onMessagePairChanged(String markType, @ChatType int chatType, String targetId, Pair<MessageInfo, MessageInfo> info);

    void onMessageCompared(String markType, MessageInfo messageInfo, Pair<MessageInfo, MessageInfo> compared);

}
