/*
 * Maps a packed integer view type to the conversation view holder class that renders it. Each
 * class's ConversationBinding annotation supplies a conversation type, which is shifted into the
 * top eight bits, and a line value, which fills the low bits. The constructor registers the
 * built-in holders into one singleton table. Lookups try the exact key, then the key with its low
 * eight bits cleared, and finally fall back to UnknownConversationViewHolder.
 */
package com.dravira.earlyaccess.chat.kit.conversationlist.viewholder;

import android.util.SparseArray;

import com.dravira.earlyaccess.im.kit.annotation.ConversationBinding;

public class ConversationViewHolderRegistry {
    /**
     * Created eagerly when the class loads, so the built-in holders are registered before any
     * lookup.
     */
    private static ConversationViewHolderRegistry INSTANCE = new ConversationViewHolderRegistry();
    private SparseArray<Class<? extends ConversationViewHolder>> viewHolderClasses = new SparseArray<>();

    public static ConversationViewHolderRegistry getInstance() {
        return INSTANCE;
    }

    private ConversationViewHolderRegistry() {
        register(SingleConversationViewHolder.class);
        register(GroupConversationViewHolder.class);
        register(NotificationConversationViewHolder.class);
        register(GameMessageConversationViewHolder.class);
        register(BIBITeamMessageConversationViewHolder.class);
        register(SystemMessageConversationViewHolder.class);
    }

    public void register(Class<? extends ConversationViewHolder> viewHolderClass) {
        ConversationBinding annotation = viewHolderClass.getAnnotation(ConversationBinding.class);
        // type 占用八位
        int type = annotation.type().getValue() << 24;
        int viewType = type | annotation.line();

        // 确保注册的view holder具有唯一性
        if (viewHolderClasses.get(viewType) != null) {
            // Two classes with the same type and line map to one key, so the second registration
            // throws instead of replacing the first.
            throw new RuntimeException("type is already registered or viewHolder's annotation is error " + viewHolderClass.getSimpleName());
        }
        viewHolderClasses.put(viewType, viewHolderClass);
    }

    public Class<? extends ConversationViewHolder> getViewHolderClass(int viewType) {

        // 先按完整的 viewType 查找，找不到再清除低八位后查找
        Class<? extends ConversationViewHolder> viewHolderClass = viewHolderClasses.get(viewType);

        if (viewHolderClass == null) {
            viewHolderClass = viewHolderClasses.get(viewType & 0xFFFFFF00);
            if (viewHolderClass == null) {
                viewHolderClass = UnknownConversationViewHolder.class;
            }
        }

        return viewHolderClass;
    }
}
