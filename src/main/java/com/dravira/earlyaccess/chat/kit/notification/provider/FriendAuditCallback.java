/*
 * Rx observer for ConversationInfo results that keeps the FriendApplyProvider passed at
 * construction and overrides only onError, where any failure is logged with the "FriendAudit" tag.
 */
package com.dravira.earlyaccess.chat.kit.notification.provider;

import com.dravira.earlyaccess.chat.bean.model.ConversationInfo;
import com.dravira.earlyaccess.interlayer.ag.AgimLog;
import com.dravira.earlyaccess.logging.rx.SimpleObserver;

class FriendAuditCallback extends SimpleObserver<ConversationInfo> {
    final FriendApplyProvider listener;
    FriendAuditCallback(FriendApplyProvider listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void onError(Throwable ex) {
        AgimLog.logException("FriendAudit", ex);
    }
}
