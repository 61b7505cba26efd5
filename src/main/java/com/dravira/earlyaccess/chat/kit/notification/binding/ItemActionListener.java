package com.dravira.earlyaccess.chat.kit.notification.binding;

import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravira.earlyaccess.chat.kit.conversation.message.item.SelectableMessage;

import org.jetbrains.annotations.d_2;

/**
 * Callback for an action on a view inside a bound notification row.
 */
public interface ItemActionListener {
    void onAction(@d_2 BaseViewHolder baseViewHolder, @d_2 View view, SelectableMessage selectableMessage, int i);
}
