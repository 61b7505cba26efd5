/*
 * Turns group membership changes reported by the chat translator into JoinGroupEvent values that
 * other code subscribes to through joinEvents. registerMemberListener adds a translator listener
 * that, for MEMBER_ADD and MEMBER_REMOVE, emits one event per member in the list, with isJoin set
 * by the type and isSelf set when the member is the signed-in user, and then calls
 * ConversationMarks.observeJoinGroupEvents. The shared singleton subject carries the events from
 * that listener to subscribers.
 */
package com.dravira.earlyaccess.interlayer.ag;

import androidx.annotation.Keep;

import com.dravira.earlyaccess.chat.bean.model.GroupMember;
import com.dravira.earlyaccess.chat.kit.utils.ConversationMarks;
import com.dravira.earlyaccess.chat.ChatFacade;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.util.AppLog;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * 监听群成员加群/退群
 **/

public class GroupNotificationCenter {
    private static final String TAG = "GroupNotificationCenter";
    private static GroupNotificationCenter INSTANCE = new GroupNotificationCenter();

    /**
     * A PublishSubject delivers only to current subscribers, so an event emitted before someone
     * subscribes is not replayed to them.
     */
    private PublishSubject<JoinGroupEvent> joinSubject = PublishSubject.create();

    public static GroupNotificationCenter getInstance() {
        return INSTANCE;
    }

    @Keep
    public static class JoinGroupEvent {
        public final boolean isJoin;
        public final boolean isSelf;
        public final String memberId;
        public final String groupId;

        public JoinGroupEvent(String groupId, String memberId, boolean isJoin, boolean isSelf) {
            this.isJoin = isJoin;
            this.isSelf = isSelf;
            this.groupId = groupId;
            this.memberId = memberId;
        }
    }

    public void registerMemberListener() {
        ChatFacade.getTranslator().addListener((type, groupId, list) -> {
            if ("MEMBER_ADD".equals(type)) {
                String uid = UserInfoController.getUidString();
                for (GroupMember member : list) {
                    String memberId = member.memberId;
                    // isSelf is true only when the member id equals the signed-in uid string read
                    // at the moment the event arrives.
                    JoinGroupEvent event = new JoinGroupEvent(groupId, memberId, true, uid.equals(memberId));
                    joinSubject.onNext(event);
                }
            } else if ("MEMBER_REMOVE".equals(type)) {
                String uid = UserInfoController.getUidString();
                for (GroupMember member : list) {
                    String memberId = member.memberId;
                    JoinGroupEvent event = new JoinGroupEvent(groupId, memberId, false, uid.equals(memberId));
                    joinSubject.onNext(event);
                }
            }
            // Logged for every translator event type, including the ones not handled above.
            AppLog.logDebug(TAG, "type:" + type + ", groupId:" + groupId + ", List:" + list);
        });
        ConversationMarks.observeJoinGroupEvents();
    }

    public Observable<JoinGroupEvent> joinEvents() {
        return joinSubject;
    }
}
