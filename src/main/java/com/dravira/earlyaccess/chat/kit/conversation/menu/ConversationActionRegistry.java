/*
 * Holds one shared instance of each registered conversation action, created by reflection, and
 * hands out the ones not hidden for a given conversation. Because the instances are shared, each
 * call to attach on an action rebinds that same object for every caller.
 */
package com.dravira.earlyaccess.chat.kit.conversation.menu;

import com.dravira.earlyaccess.chat.bean.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class ConversationActionRegistry {
    private static ConversationActionRegistry instance;
    private List<ConversationAction> actions = new ArrayList<>();

    private ConversationActionRegistry() {
        registerDefaults();
    }

    public static synchronized ConversationActionRegistry getInstance() {
        if (instance == null) {
            instance = new ConversationActionRegistry();
        }
        return instance;
    }

    private void registerDefaults() {
        register(DeleteMessagesAction.class);
    }

    public void register(Class<? extends ConversationAction> clazz) {
        try {
            // The class needs a public no-argument constructor; on any failure the stack trace is
            // printed and the class is skipped. Registering a class twice adds two instances.
            ConversationAction action = clazz.getConstructor().newInstance();
            actions.add(action);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregister(Class<? extends ConversationAction> clazz) {

    }

    /**
     * Builds a new list on each call, in registration order.
     */
    public List<ConversationAction> getActionsFor(Conversation targetConversation) {
        List<ConversationAction> actionList = new ArrayList<>();
        for (ConversationAction action : actions) {
            if (!action.isHidden(targetConversation)) {
                actionList.add(action);
            }
        }
        return actionList;
    }
}
