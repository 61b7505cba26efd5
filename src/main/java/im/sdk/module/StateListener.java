package im.sdk.module;

import cn.gardero.im.core.entity.ChatType;

/**
 * Told when the state of a conversation changes (for example its unread count or its type).
 */
public interface StateListener {

    void onStateChanged(@ChatType int chatType, String targetId, int state);
}
