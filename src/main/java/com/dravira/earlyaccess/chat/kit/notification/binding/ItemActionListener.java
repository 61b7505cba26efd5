/*
 * Callback with one method that hands a listener a row's view holder, a view in that row, the
 * row's SelectableMessage and an int value.
 */
package com.dravira.earlyaccess.chat.kit.notification.binding;

import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravira.earlyaccess.chat.kit.conversation.message.item.SelectableMessage;

import org.jetbrains.annotations.NotNull;

public interface ItemActionListener {
    void onAction(@NotNull BaseViewHolder baseViewHolder, @NotNull View view, SelectableMessage selectableMessage, int i);
}
