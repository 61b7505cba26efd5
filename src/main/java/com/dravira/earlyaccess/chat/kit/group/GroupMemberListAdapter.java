/*
 * RecyclerView adapter that shows group members as avatar-and-name cells, with portrait taps sent
 * to an optional OnMemberClickListener. The adapter keeps the caller's list by reference:
 * setMembers stores it without copying, and the add, remove and update methods change it in place
 * and then notify. setMembers does not notify, so callers must refresh after it. addMembers and
 * removeMembers need a non-null, mutable list set first.
 */
package com.dravira.earlyaccess.chat.kit.group;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.request.RequestOptions;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.bean.model.UserInfo;
import com.dravira.earlyaccess.module.glide.ImageLoader;

import java.util.Iterator;
import java.util.List;

public class GroupMemberListAdapter extends RecyclerView.Adapter<GroupMemberListAdapter.MemberViewHolder> {

    /**
     * Null until setMembers is called; getItemCount treats null as an empty list.
     */
    private List<UserInfo> members;

    class MemberViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.portraitImageView)
        ImageView portraitImageView;
        @BindView(R.id.nameTextView)
        TextView nameTextView;

        private UserInfo user;

        public MemberViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(UserInfo user) {
            // A null entry clears the name, shows the default avatar, and clears user so taps on
            // this row are ignored.
            if (user == null) {
                this.user = null;
                nameTextView.setText("");
                portraitImageView.setImageResource(R.drawable.default_user_avatar);
                return;
            }

            this.user = user;
            // Recycled rows may show a different user, so visibility and text are reset on every
            // bind.
            nameTextView.setVisibility(View.VISIBLE);
            nameTextView.setText(user.displayName);

            // The avatar is circle-cropped, with the default avatar shown while the image loads.
            ImageLoader.with(portraitImageView).load(user.portrait)
                    .apply(new RequestOptions().circleCrop().placeholder(R.drawable.default_user_avatar))
                    .into(portraitImageView);
        }

        @OnClick(R.id.portraitImageView)
        void onClick() {
            // No listener, or a row bound to a null user, means the tap does nothing.
            if (listener == null) {
                return;
            }

            if (user != null) {
                listener.onMemberClick(user);
            }
        }
    }

    public interface OnMemberClickListener {
        void onMemberClick(UserInfo userInfo);
    }

    private OnMemberClickListener listener;

    /**
     * Changes the caller's ids list: each matched uid is removed from it, so afterwards it holds
     * only ids that were not found. The scan stops once ids is empty. For example, with members
     * [a,b,c] and ids [b], b is removed and the loop breaks before c. A repeated uid removes only
     * its first match. The whole list is always refreshed, even when nothing matched.
     */
    public void removeMembers(List<String> ids) {
        Iterator<UserInfo> it = members.iterator();
        while (it.hasNext()) {
            UserInfo user = it.next();
            if (ids.contains(user.uid)) {
                it.remove();
                ids.remove(user.uid);
            }

            if (ids.size() == 0) {
                break;
            }
        }

        notifyDataSetChanged();
    }

    /**
     * No notify here; the caller must refresh the adapter after swapping the list.
     */
    public void setMembers(List<UserInfo> members) {
        this.members = members;
    }

    @Override
    public int getItemCount() {
        if (members == null) {
            return 0;
        }
        return members.size();
    }

    public void addMembers(List<UserInfo> members) {
        // For example, 3 existing members plus 2 new ones gives notifyItemRangeInserted(3, 2),
        // which animates only the appended rows.
        int oldSize = this.members.size();
        this.members.addAll(members);
        notifyItemRangeInserted(oldSize, members.size());
    }

    @NonNull
    @Override
    public MemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.conversation_item_member_info, parent,false);
        return new MemberViewHolder(itemView);
    }

    /**
     * Replaces only the first member with the same uid and refreshes that row. Nothing happens if
     * the uid is absent or no list is set.
     */
    public void updateMember(UserInfo userInfo) {
        if (members == null) {
            return;
        }

        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).uid.equals(userInfo.uid)) {
                members.set(i, userInfo);
                notifyItemChanged(i);
                return;
            }
        }
    }

    public void setOnMemberClickListener(OnMemberClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull MemberViewHolder holder, int position) {
        // A list entry may be null; bind shows a placeholder row for it.
        UserInfo user = members.get(position);
        holder.bind(user);
    }
}
