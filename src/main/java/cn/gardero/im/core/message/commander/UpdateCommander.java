/*
 * Applies an update command's data to a message, guarded by the stored message's modify time.
 * execute parses the data into an UpdateMessageCommand and queries the session user's last message
 * for the command's chat type and message id. In onSuccess it compares times before saving through
 * updateMessage2.
 */
package cn.gardero.im.core.message.commander;

import cn.gardero.im.core.entity.MessageInfo;
import cn.gardero.im.core.entity.message.command.UpdateMessageCommand;
import cn.gardero.im.core.message.MessageFacade;
import im.kit.callback.ResultCallback;
import im.sdk.ImConfig;
import im.sdk.log.Logger;
import lib.im.base.sdk.packet.Command;

import common.util.JsonParser;

import java.util.concurrent.CountDownLatch;

public class UpdateCommander implements Commander {
    private ImConfig session;
    private MessageFacade service;

    public UpdateCommander(ImConfig session, MessageFacade service) {
        this.session = session;
        this.service = service;
    }

    @Override
    public void execute(Command command) {
        final UpdateMessageCommand message = JsonParser.parse(command.getData(), UpdateMessageCommand.class);
        // Unparsable data, or a command without messageInfo, returns before any query or wait.
        if (null == message || null == message.messageInfo) {
            return;
        }
        Logger.info(TAG, "UpdateMessageCommand >> command =" + message);
        final MessageInfo info = message.messageInfo;
        // The age check uses the stored message, so a command older than its last change is
        // dropped; execute returns only after the query has answered.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        service.queryLastMessage(session.getUserId(), message.chatType, info.getMessageId(), new ResultCallback<MessageInfo>() {
            @Override
            public void onSuccess(MessageInfo stored) {
                // 仅当指令时间晚于消息的修改时间时才更新
                if (stored.getModifyTime() < message.timestamp) {
                    // The saved object is the command's own messageInfo, now carrying the command
                    // timestamp and data, not the stored copy.
                    info.setModifyTime(message.timestamp);
                    info.setData(message.data);
                    service.updateMessage2(session.getUserId(), info);
                }
                countDownLatch.countDown();
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // A failed query releases the wait without updating anything.
                countDownLatch.countDown();
            }
        });
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            Logger.info(TAG, e);
        }
    }
}
