package com.dravira.earlyaccess.chat.kit.conversationlist.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dravira.earlyaccess.R;

/**
 * The empty conversation list: a picture and a hint.
 */
public class EmptyViewHolder extends RecyclerView.ViewHolder {

    public EmptyViewHolder(@NonNull View itemView, Fragment fragment) {
        super(itemView);
        ImageView emptyImage = itemView.findViewById(R.id.emptyImage);
        TextView emptyText = itemView.findViewById(R.id.emptyText);
        if (emptyImage != null) {
            emptyImage.setImageResource(R.drawable.empty_no_chat);
        }
        if (emptyText != null) {
            emptyText.setText(fragment.getString(R.string.conversation_list_empty));
        }
    }
}
