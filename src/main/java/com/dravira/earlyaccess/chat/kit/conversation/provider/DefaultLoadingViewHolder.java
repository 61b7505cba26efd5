/*
 * Wraps a loading row's view for the adapter library, adding nothing beyond the BaseViewHolder
 * constructor.
 */
package com.dravira.earlyaccess.chat.kit.conversation.provider;

import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.jetbrains.annotations.NotNull;

public class DefaultLoadingViewHolder extends BaseViewHolder {
    public DefaultLoadingViewHolder(@NotNull View view) {
        super(view);
    }
}
