/*
 * Keeps the process-wide list of extension items, created when the registry is first requested,
 * and filters it per conversation. The four default actions are registered in a fixed order, and
 * that order becomes the order in which items appear on the pages.
 */
package com.dravira.earlyaccess.chat.kit.conversation.ext.core;

import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.kit.conversation.video.AlbumAction;
import com.dravira.earlyaccess.chat.kit.conversation.video.CameraAction;
import com.dravira.earlyaccess.chat.kit.conversation.video.ConversationExtOptionThree;
import com.dravira.earlyaccess.chat.kit.conversation.video.FileAction;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class ConversationExtRegistry {


    private List<ConversationExtItem> items = new ArrayList<>();
    private static ConversationExtRegistry instance;

    private ConversationExtRegistry() {
        registerDefaults();
    }

    /**
     * synchronized so that concurrent first calls build only one instance.
     */
    public synchronized static ConversationExtRegistry getInstance() {
        if (instance == null) {
            instance = new ConversationExtRegistry();
        }
        return instance;
    }

    private void registerDefaults() {
        register(AlbumAction.class);
        register(CameraAction.class);
        register(ConversationExtOptionThree.class);
        register(FileAction.class);
    }


    public void register(Class<? extends ConversationExtItem> clazz) {
        try {
            // getConstructor needs a public no-argument constructor; a class without one, or whose
            // constructor throws, is printed and skipped.
            Constructor<? extends ConversationExtItem> constructor = clazz.getConstructor();
            items.add(constructor.newInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregister(Class<? extends ConversationExtItem> clazz) {

    }

    /**
     * Builds a new list on each call, but it holds the registry's own item instances, so any state
     * an item keeps is shared by every conversation that shows it.
     */
    public List<ConversationExtItem> getVisibleItems(Conversation conversation) {
        List<ConversationExtItem> visibleItems = new ArrayList<>();
        for (ConversationExtItem item : items) {
            if (!item.isHidden(conversation)) {
                visibleItems.add(item);
            }
        }
        return visibleItems;
    }

}
