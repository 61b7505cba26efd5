package com.dravira.earlyaccess.chat.kit.conversation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.bean.model.UserInfo;
import com.dravira.earlyaccess.module.glide.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The member cells of the chat settings screen: one per member, then an "add" cell when members
 * can be added and a "remove" cell when they can be removed.
 */
public class ConversationMemberAdapter extends RecyclerView.Adapter<ConversationMemberAdapter.MemberViewHolder> {
    private static final int TYPE_MEMBER = 0;
    private static final int TYPE_ADD = 1;
    private static final int TYPE_REMOVE = 2;

    private final boolean enableAdd;
    private final boolean enableRemove;
    private List<UserInfo> members = new ArrayList<>();
    private MemberActionListener listener;

    public ConversationMemberAdapter(boolean enableAdd, boolean enableRemove) {
        this.enableAdd = enableAdd;
        this.enableRemove = enableRemove;
    }

    public void setMembers(List<UserInfo> members) {
        this.members = members == null ? new ArrayList<>() : members;
        notifyDataSetChanged();
    }

    public void setMemberActionListener(MemberActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < members.size()) {
            return TYPE_MEMBER;
        }
        return enableAdd && position == members.size() ? TYPE_ADD : TYPE_REMOVE;
    }

    @Override
    public int getItemCount() {
        return members.size() + (enableAdd ? 1 : 0) + (enableRemove ? 1 : 0);
    }

    @NonNull
    @Override
    public MemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.conversation_item_member_info, parent, false);
        return new MemberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MemberViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_MEMBER) {
            UserInfo user = members.get(position);
            holder.nameTextView.setVisibility(View.VISIBLE);
            holder.nameTextView.setText(user.displayName);
            ImageLoader.with(holder.portraitImageView)
                    .load(user.portrait)
                    .placeholder(R.drawable.default_user_avatar)
                    .circleCrop()
                    .into(holder.portraitImageView);
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onMemberClick(user);
                }
            });
            return;
        }
        holder.nameTextView.setVisibility(View.INVISIBLE);
        holder.portraitImageView.setImageResource(type == TYPE_ADD ? R.drawable.ic_member_add : R.drawable.ic_member_remove);
        holder.itemView.setOnClickListener(v -> {
            if (listener == null) {
                return;
            }
            if (type == TYPE_ADD) {
                listener.onAddClick();
            } else {
                listener.onDeleteClick();
            }
        });
    }

    static class MemberViewHolder extends RecyclerView.ViewHolder {
        final ImageView portraitImageView;
        final TextView nameTextView;

        MemberViewHolder(View itemView) {
            super(itemView);
            portraitImageView = itemView.findViewById(R.id.portraitImageView);
            nameTextView = itemView.findViewById(R.id.nameTextView);
        }
    }

    public interface MemberActionListener {
        void onMemberClick(UserInfo userInfo);

        void onAddClick();

        void onDeleteClick();
    }
}
