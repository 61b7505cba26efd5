/*
 * Public entry point for drafts. saveDraft, loadDraft and both delete methods fill in the current
 * user id from the SDK context and hand off to an AsyncDraftManager, and conversation-list updates
 * and conversation deletions from the SDK are forwarded there too. DraftManager calls back into
 * the notify methods, which fan each event out to the registered DraftListeners. The async manager
 * exists only after onCreate, so every draft call and conversation event must come after it.
 */
package im.draft.module;

import androidx.annotation.NonNull;

import im.kit.callback.ResultCallback;
import app.chat.BaseModule;
import im.kit.sdk.chat.result.ResultListener;
import im.sdk.ImConfig;
import im.sdk.log.Logger;

import cn.gardero.im.core.conversation.ConversationListener;
import cn.gardero.im.core.entity.ChatType;
import cn.gardero.im.core.entity.ConversationInfo;
import cn.gardero.im.core.entity.ConversationList;
import cn.gardero.im.core.entity.DraftInfo;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 草稿箱模块
 */
public class DraftModule extends BaseModule implements DraftModuleApi, ConversationListener {

    private static final String TAG = "ChatModule#DraftModule";

    /**
     * Null until onCreate runs; every forwarding method dereferences it.
     */
    private AsyncDraftManager asyncManager;
    /**
     * Copy-on-write, so the notify loops iterate a snapshot and listeners may be added during a
     * notification; adding the same listener twice keeps one entry.
     */
    private Set<DraftListener> listeners = new CopyOnWriteArraySet<>();

    public DraftModule(ImConfig config) {
        super(config);
    }

    public void addListener(DraftListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public void onConversationEntityUpdated(ConversationList entityList) {
        asyncManager.handleSdkEvent(entityList);
    }

    @Override
    public void saveDraft(DraftInfo info) {
        if (info != null) {
            Logger.info(TAG, "save draft: %s", info);

            asyncManager.saveDraft(getSdkContext().getUserId(), info);
        } else {
            Logger.error(TAG, "Argument 'draftInfo' is null.");
        }
    }

    @Override
    public void loadDraft(@ChatType int tpe, String id, @NonNull final ResultListener<DraftInfo> callback) {
        Logger.info(TAG, "load draft: chatType: %d, targetId: %s", tpe, id);
        // A failed load is reported as onResult(null), the same as a chat with no draft, so
        // callers cannot tell the two apart.
        asyncManager.loadDraft(getSdkContext().getUserId(), tpe, id, new ResultCallback<DraftInfo>() {
            @Override
            public void onSuccess(DraftInfo draftInfo) {
                callback.onResult(draftInfo);
            }

            @Override
            public void onFailure(String code, String error) {
                callback.onResult(null);
            }
        });
    }

    @Override
    public void deleteDraftById(@ChatType int type, String id) {
        // The temporary DraftInfo only serves the log line and supplies the chat type passed on;
        // the id is passed directly.
        DraftInfo info = new DraftInfo(type, id, null, null);

        Logger.info(TAG, "delete draft: %s", info);

        asyncManager.deleteDraft(getSdkContext().getUserId(), info.getChatType(), id);
    }

    @Override
    public void deleteDraft(DraftInfo info) {
        if (info != null) {
            Logger.info(TAG, "delete draft: %s", info);

            asyncManager.deleteDraft(getSdkContext().getUserId(), info.getChatType(), info.getTargetId());
        } else {
            Logger.error(TAG, "Argument 'draftInfo' is null.");
        }
    }

    @Override
    public void onCreate(ImConfig config) {
        super.onCreate(config);
        asyncManager = new AsyncDraftManager(this);
    }

    @Override
    public void onConversationDeleted(ConversationInfo conversationInfo) {
        asyncManager.onConversationChanged(conversationInfo);
    }

    /**
     * Listeners run synchronously on the calling thread, in set order; a listener that throws
     * stops the ones after it.
     */
    public void notifyDraftDeleted(DraftInfo info) {
        for (DraftListener listener : listeners) {
            listener.onDraftDeleted(info);
        }
    }

    public void notifyDraftsLoaded(List<DraftInfo> draftList) {
        for (DraftListener listener : listeners) {
            listener.onDraftsLoaded(draftList);
        }
    }

    public void notifyDraftSaved(DraftInfo info) {
        for (DraftListener listener : listeners) {
            listener.onDraftSaved(info);
        }
    }

    /**
     * Only entity updates and deletions matter for drafts; these remaining conversation events are
     * ignored.
     */
    @Override
    public void onConversationCreated(ConversationInfo conversationInfo) {
    }

    @Override
    public void onTypeChanged(int conversationType, String conversationId) {
    }

    @Override
    public void onUnreadChanged(int conversationType, String conversationId) {
    }

    @Override
    public void onConversationUpdated(ConversationInfo conversationInfo) {
    }
}
