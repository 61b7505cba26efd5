/*
 * Wraps an item view and adds no fields, binding or behaviour beyond RecyclerView.ViewHolder.
 */
package com.dravira.earlyaccess.chat.kit.conversation.message.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class LoadingViewHolder extends RecyclerView.ViewHolder {
    public LoadingViewHolder(View itemView) {
        super(itemView);
    }
}
