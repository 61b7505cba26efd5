/*
 * Receives draft deletions, bulk loads and saves; DraftModule calls each listener in turn.
 */
package im.draft.module;

import cn.gardero.im.core.entity.DraftInfo;

import java.util.List;

public interface DraftListener {

    void onDraftDeleted(DraftInfo info);

    void onDraftsLoaded(List<DraftInfo> drafts);

    void onDraftSaved(DraftInfo info);
}
