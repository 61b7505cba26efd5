/*
 * Resolves one MessageInfo, delivering the resolved message through a ResultCallback.
 */
package cn.gardero.im.core.message.model;

import im.kit.callback.ResultCallback;
import cn.gardero.im.core.entity.MessageInfo;

public interface MessageResolver {
    void resolveMessage(MessageInfo messageInfo, ResultCallback<MessageInfo> callback);
}
