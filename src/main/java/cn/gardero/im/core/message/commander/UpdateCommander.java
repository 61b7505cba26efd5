package cn.gardero.im.core.message.commander;

import cn.gardero.im.core.entity.MessageInfo;
import cn.gardero.im.core.entity.message.command.UpdateMessageCommand;
import cn.gardero.im.core.message.MessageFacade;
import im.sdk.ImConfig;
import im.sdk.log.Logger;
import lib.im.base.sdk.packet.Command;

import common.util.JsonParser;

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
        if (null == message || null == message.messageInfo) {
            return;
        }
        Logger.info(TAG, "UpdateMessageCommand >> command =" + message);
        // The age check uses the copy carried inside the command itself.
        MessageInfo info = message.messageInfo;
        // 仅当指令时间晚于消息的修改时间时才更新
        if (info.getModifyTime() < message.timestamp) {
            info.setModifyTime(message.timestamp);
            info.setData(message.data);
            service.updateMessage2(session.getUserId(), info);
        }
    }
}
