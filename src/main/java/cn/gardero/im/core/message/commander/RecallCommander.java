/*
 * Recalls a message named by a command for the session user. execute parses the data into a
 * RecallMessageCommand, hands it to MessageFacade.recallMessage, and blocks on a one-count latch
 * until the result listener answers.
 */
package cn.gardero.im.core.message.commander;

import im.kit.sdk.chat.result.ResultListener;

import cn.gardero.im.core.entity.message.command.RecallMessageCommand;
import cn.gardero.im.core.message.MessageFacade;
import im.sdk.ImConfig;
import im.sdk.log.Logger;
import lib.im.base.sdk.packet.Command;

import common.util.JsonParser;

import java.util.concurrent.CountDownLatch;

public class RecallCommander implements Commander {
    private ImConfig session;
    private MessageFacade service;

    public RecallCommander(ImConfig session, MessageFacade service) {
        this.session = session;
        this.service = service;
    }

    @Override
    public void execute(Command command) {
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        RecallMessageCommand message = JsonParser.parse(command.getData(), RecallMessageCommand.class);
        // Data that does not parse returns at once, before any facade call or wait.
        if (null == message) {
            return;
        }
        service.recallMessage(session.getUserId(), message, new ResultListener<Boolean>() {
            @Override
            public void onResult(Boolean aBoolean) {
                // The Boolean is not read; any result, true or false, ends the wait.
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
