package com.dravira.earlyaccess.chat.kit.conversation.ext.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.kit.viewmodel.MessageViewModel;

/**
 * One entry of the chat input's extension pager (album, camera, video, file ...). The registry
 * creates one instance per class; onBind hands it the current chat before each use. Its
 * ExtMenuItem methods run on a tap; results come back through onActivityResult.
 */
public abstract class ConversationExtItem {
    protected Activity activity;
    protected Fragment fragment;
    protected MessageViewModel messageViewModel;
    protected Conversation conversation;
    private ConversationExtManager extManager;
    /**
     * Position of this item in the pager; activity results are routed back by it.
     */
    private int index;

    public ConversationExtItem() {
    }

    public abstract int getIcon();

    public abstract String getTitle(Context context);

    /**
     * Ordering weight of the item.
     */
    public int getPriority() {
        return 0;
    }

    /**
     * Hidden items are left out of the pager for this conversation.
     */
    public boolean isHidden(Conversation conversation) {
        return false;
    }

    protected void onBind(Fragment fragment, MessageViewModel messageViewModel, Conversation conversation,
                          ConversationExtManager extManager, int index) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        this.messageViewModel = messageViewModel;
        this.conversation = conversation;
        this.extManager = extManager;
        this.index = index;
    }

    /**
     * requestCode must be 0 to 255; it comes back to onActivityResult unchanged.
     */
    protected void startActivityForResult(Intent intent, int requestCode) {
        extManager.startActivityForResult(intent, requestCode, index);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected void onDestroy() {
        activity = null;
        fragment = null;
        messageViewModel = null;
    }
}
