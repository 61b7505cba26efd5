package com.dravira.earlyaccess.chat.kit.conversationlist;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import cn.gardero.im.core.entity.ConversationList;
import cn.gardero.im.core.entity.ObservableList;

import com.dravira.earlyaccess.chat.ChatFacade;
import com.dravira.earlyaccess.chat.NoOpChatListener;
import com.dravira.earlyaccess.chat.bean.message.CustomMessageContent;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.bean.model.ConversationInfo;
import com.dravira.earlyaccess.chat.bean.model.GroupMember;
import com.dravira.earlyaccess.chat.bean.model.UnreadCount;
import com.dravira.earlyaccess.chat.kit.conversationlist.gaming.CloudGameInfo;
import com.dravira.earlyaccess.chat.kit.conversationlist.gaming.CloudGameTool;
import com.dravira.earlyaccess.fragment.viewmodel.BaseViewModel;
import com.dravira.earlyaccess.im.kit.viewmodel.ConversationListContract;
import com.dravira.earlyaccess.interlayer.im.model.MessageConverter;
import com.dravira.earlyaccess.util.AppLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import imsdk.lib.core.client.ChatManager;
import io.reactivex.disposables.Disposable;

/**
 * The conversations of the messages tab (app scope, AppViewModelStore). Follows the IM core's
 * conversation list and republishes it, split by MessageConverter.splitConversations into the
 * main list (with the merged game-message row) and the game/event accounts, filtered by the
 * selected tab. Also holds the running cloud games shown above the list.
 */
public class ConversationListViewModel extends BaseViewModel implements ConversationListContract {
    private static final String TAG = "ConversationListVM";
    public static final int TAB_ALL = 0;
    public static final int TAB_PRIVATE = 1;
    public static final int TAB_DEVELOPER = 2;
    public static final int TAB_EVENT = 3;

    private final MutableLiveData<List<ConversationInfo>> conversationList = new MutableLiveData<>();
    private final MutableLiveData<List<Integer>> sectionPositions = new MutableLiveData<>();
    private final MutableLiveData<List<CloudGameInfo>> cloudGames = new MutableLiveData<>();
    private final MutableLiveData<ConversationTabState> tabState = new MutableLiveData<>();
    private final MutableLiveData<UnreadCount> unreadCount = new MutableLiveData<>();

    private int tab = TAB_ALL;
    private List<ConversationInfo> mainConversations = new ArrayList<>();
    private List<ConversationInfo> officialConversations = new ArrayList<>();
    @Nullable
    private ConversationList source;
    @Nullable
    private Disposable loadDisposable;
    @Nullable
    private Disposable cloudGameDisposable;
    /**
     * Group nicknames set since the list loaded, by GroupMember.buildKey.
     */
    private final Map<String, String> nicknames = new ConcurrentHashMap<>();

    private final ObservableList.ChangeListener<cn.gardero.im.core.entity.ConversationInfo> sourceListener =
            new ObservableList.ChangeListener<cn.gardero.im.core.entity.ConversationInfo>() {
                @Override
                public void onChanged(ObservableList<cn.gardero.im.core.entity.ConversationInfo> sender) {
                    rebuild();
                }

                @Override
                public void onRangeChanged(ObservableList<cn.gardero.im.core.entity.ConversationInfo> sender, int positionStart, int itemCount) {
                    rebuild();
                }

                @Override
                public void onMoved(ObservableList<cn.gardero.im.core.entity.ConversationInfo> sender, int fromPosition, int toPosition, int itemCount) {
                    rebuild();
                }

                @Override
                public void onInserted(ObservableList<cn.gardero.im.core.entity.ConversationInfo> sender, int positionStart, int itemCount) {
                    rebuild();
                }

                @Override
                public void onRemoved(ObservableList<cn.gardero.im.core.entity.ConversationInfo> sender, int positionStart, int itemCount) {
                    rebuild();
                }
            };

    /**
     * The IM core hands out a snapshot of its list; its later changes come here and are put into it.
     */
    private final NoOpChatListener conversationObserver = new NoOpChatListener() {
        @Override
        public void onConversationAdded2(cn.gardero.im.core.entity.ConversationInfo info) {
            replace(info, true);
        }

        @Override
        public void onConversationChanged2(cn.gardero.im.core.entity.ConversationInfo info) {
            replace(info, true);
        }

        @Override
        public void onConversationRemoved2(cn.gardero.im.core.entity.ConversationInfo info) {
            replace(info, false);
        }
    };

    public MutableLiveData<List<ConversationInfo>> getConversationList() {
        if (source == null && loadDisposable == null) {
            getConversations();
        }
        return conversationList;
    }

    /**
     * (Re)loads the IM core's conversation list and follows its changes.
     */
    public MutableLiveData<List<ConversationInfo>> getConversations() {
        cancelLoad();
        loadDisposable = ChatFacade.getConversationService()
                .loadConversations(supportedTypes(), Collections.emptyList())
                .subscribe(list -> {
                    source = list;
                    list.setListener(sourceListener);
                    ChatFacade.getConversationService().addObserver(conversationObserver);
                    rebuild();
                }, throwable -> AppLog.logError(TAG, "load conversations failed", throwable));
        return conversationList;
    }

    private static List<Conversation.ConversationType> supportedTypes() {
        List<Conversation.ConversationType> types = new ArrayList<>();
        Collections.addAll(types, Conversation.ConversationType.values());
        return types;
    }

    /**
     * Stops following the list and forgets it (e.g. on logout).
     */
    public void cancelLoad() {
        if (loadDisposable != null) {
            loadDisposable.dispose();
            loadDisposable = null;
        }
        if (source != null) {
            source.setListener(null);
            source = null;
            if (ChatManager.getInstance().getConversationModule() != null) {
                ChatFacade.getConversationService().removeObserver(conversationObserver);
            }
        }
        mainConversations = new ArrayList<>();
        officialConversations = new ArrayList<>();
        publish();
    }

    private synchronized void replace(cn.gardero.im.core.entity.ConversationInfo info, boolean keep) {
        if (source == null) {
            return;
        }
        cn.gardero.im.core.entity.ConversationInfo old = source.findByTarget(info.getChatType(), info.getTargetId());
        if (old != null) {
            source.remove(old);
        }
        if (keep) {
            source.add(info);
        }
        source.sortByComparator();
    }

    private synchronized void rebuild() {
        List<cn.gardero.im.core.entity.ConversationInfo> snapshot = source == null
                ? Collections.emptyList() : new ArrayList<>(source);
        Pair<List<ConversationInfo>, List<ConversationInfo>> split = MessageConverter.splitConversations(snapshot);
        mainConversations = split.first;
        officialConversations = split.second;
        publish();
    }

    /**
     * Keeps the members' new group nicknames for the rows' sender names and redraws the list.
     */
    public void cacheNicknames(List<GroupMember> members) {
        if (members == null || members.isEmpty()) {
            return;
        }
        for (GroupMember member : members) {
            String name = !TextUtils.isEmpty(member.alias) ? member.alias : member.nickname;
            if (!TextUtils.isEmpty(name)) {
                nicknames.put(GroupMember.buildKey(member.memberId, member.groupId), name);
            }
        }
        publish();
    }

    @Nullable
    public String getCachedNickname(String groupId, String uid) {
        return nicknames.get(GroupMember.buildKey(uid, groupId));
    }

    private void publish() {
        List<ConversationInfo> shown = filter(tab);
        conversationList.postValue(shown);
        sectionPositions.postValue(unreadPositions(shown));
        tabState.postValue(new ConversationTabState(tab, hasUnread(filter(TAB_PRIVATE)),
                hasUnread(filter(TAB_DEVELOPER)), hasUnread(officialConversations)));
        UnreadCount total = new UnreadCount();
        total.unread = countUnread(mainConversations) + countUnread(officialConversations);
        unreadCount.postValue(total);
    }

    private List<ConversationInfo> filter(int tab) {
        switch (tab) {
            case TAB_PRIVATE:
                return ofType(mainConversations, Conversation.ConversationType.Single);
            case TAB_DEVELOPER:
                return ofType(mainConversations, Conversation.ConversationType.BIBI_TEAM);
            case TAB_EVENT:
                return new ArrayList<>(officialConversations);
            default:
                return new ArrayList<>(mainConversations);
        }
    }

    private static List<ConversationInfo> ofType(List<ConversationInfo> infos, Conversation.ConversationType type) {
        List<ConversationInfo> result = new ArrayList<>();
        for (ConversationInfo info : infos) {
            if (info.conversation.type == type) {
                result.add(info);
            }
        }
        return result;
    }

    /**
     * Unread messages of the conversations that are not muted.
     */
    private static int countUnread(List<ConversationInfo> infos) {
        int count = 0;
        for (ConversationInfo info : infos) {
            if (info.unreadCount != null && !info.isSilent) {
                count += info.unreadCount.unread;
            }
        }
        return count;
    }

    /**
     * All unread messages of the list, for the messages tab's badge.
     */
    public MutableLiveData<UnreadCount> getUnreadCount() {
        return unreadCount;
    }

    /**
     * Drops the notice conversations of a game (their last message came from it), e.g. once the
     * user unfollows the game; the list follows the IM core's change.
     */
    public void clearGameNotice(long gameId) {
        List<ConversationInfo> all = new ArrayList<>(mainConversations);
        all.addAll(officialConversations);
        for (ConversationInfo info : all) {
            Conversation.ConversationType type = info.conversation.type;
            if (type != Conversation.ConversationType.Single && type != Conversation.ConversationType.Group
                    && info.lastMessage != null && info.lastMessage.content instanceof CustomMessageContent
                    && ((CustomMessageContent) info.lastMessage.content).gameId == gameId) {
                ChatFacade.getConversationService().removeConversation(info.conversation);
            }
        }
    }

    private static boolean hasUnread(List<ConversationInfo> infos) {
        for (ConversationInfo info : infos) {
            if (info.unreadCount != null && info.unreadCount.unread > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adapter positions of the rows with unread messages (below the header rows: the tab bar and,
     * when games run, the cloud game row); a tap on the tab jumps from one to the next.
     */
    private List<Integer> unreadPositions(List<ConversationInfo> shown) {
        List<CloudGameInfo> games = cloudGames.getValue();
        int headers = 1 + (games == null || games.isEmpty() ? 0 : 1);
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < shown.size(); i++) {
            ConversationInfo info = shown.get(i);
            if (info.unreadCount != null && info.unreadCount.unread > 0 && !info.isSilent) {
                positions.add(headers + i);
            }
        }
        return positions;
    }

    public MutableLiveData<List<Integer>> getSectionPositions() {
        return sectionPositions;
    }

    public MutableLiveData<ConversationTabState> getTabState() {
        return tabState;
    }

    public int getTab() {
        return tab;
    }

    public void setTab(int tab) {
        this.tab = tab;
        publish();
    }

    /**
     * The main list as shown on the "all" tab.
     */
    public List<ConversationInfo> getCurrentConversations() {
        return new ArrayList<>(mainConversations);
    }

    /**
     * Refreshes the running cloud games.
     */
    public MutableLiveData<List<CloudGameInfo>> getCloudGames() {
        if (cloudGameDisposable != null) {
            cloudGameDisposable.dispose();
        }
        cloudGameDisposable = CloudGameTool.loadCloudGames(games -> {
            List<CloudGameInfo> running = new ArrayList<>();
            if (games != null) {
                for (CloudGameInfo game : games) {
                    if (game != null) {
                        running.add(game);
                    }
                }
            }
            cloudGames.setValue(running);
        });
        return cloudGames;
    }

    public void setTop(ConversationInfo info, boolean top) {
        info.isTop = top;
        ChatFacade.getConversationService().setConversationPinned(info.conversation, top);
        publish();
    }

    public void setDoNotDisturb(ConversationInfo info, boolean silent) {
        info.isSilent = silent;
        ChatFacade.getConversationService().setConversationSilent(info.conversation, silent);
        publish();
    }

    /**
     * Marks the conversation muted (after deleting a friend or quitting a group).
     */
    public void setMuted(ConversationInfo info, boolean muted) {
        setDoNotDisturb(info, muted);
    }

    /**
     * Drops the conversation from the list and the IM store (the row's delete action).
     */
    public void removeConversation(ConversationInfo info) {
        ChatFacade.getConversationService().removeConversation(info.conversation);
        mainConversations.remove(info);
        officialConversations.remove(info);
        publish();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        cancelLoad();
        if (cloudGameDisposable != null) {
            cloudGameDisposable.dispose();
        }
    }
}
