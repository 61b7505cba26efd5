package com.dravira.earlyaccess.chat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.core.MessageStatus;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.start.AppTest;
import com.dravira.earlyaccess.start.TicketLogin;
import com.google.gson.JsonObject;

import org.junit.Test;

/** The recall rule, which decides whether the message menu offers 撤回. */
public class RecallRuleTest extends AppTest {

    @Test
    public void onlyOnesOwnSentMessageOfTheLastTwoMinutesCanBeRecalled() {
        JsonObject profile = new JsonObject();
        profile.addProperty("uid", 10001L);
        profile.addProperty("nickname", "me");
        TicketLogin.store(profile);
        long now = System.currentTimeMillis();

        assertTrue(Message.canRecall(sent(ChatSession.ME, now - 110_000)));
        assertFalse(Message.canRecall(sent(ChatSession.ME, now - 130_000)));
        assertFalse(Message.canRecall(sent(ChatSession.PEER, now)));
        Message failed = sent(ChatSession.ME, now);
        failed.status = MessageStatus.Send_Failure;
        assertFalse(Message.canRecall(failed));
    }

    private static Message sent(String sender, long serverTime) {
        Message message = new Message();
        message.conversation = new Conversation(Conversation.ConversationType.Group, "30001");
        message.sender = sender;
        message.status = MessageStatus.Sent;
        message.serverTime = serverTime;
        return message;
    }
}
