/*
 * Extends UserListAdapter with check-box picking: it stores a selection limit, collects the
 * checked entries of the inherited users list, swaps in updated items by uid and builds check-box
 * view holders. Row clicks go through the inherited onUserClickListener.
 */
package com.dravira.earlyaccess.chat.kit.contact.pick;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.kit.contact.UserListAdapter;
import com.dravira.earlyaccess.chat.kit.contact.item.ContactItem;
import com.dravira.earlyaccess.chat.kit.contact.pick.viewholder.CheckableUserViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CheckableUserListAdapter extends UserListAdapter {
    /**
     * Zero until setSelectionLimit is called; this class only stores and returns it.
     */
    private int selectionLimit;

    public CheckableUserListAdapter(Fragment fragment) {
        super(fragment);
    }

    public void setSelectionLimit(int selectionLimit) {
        this.selectionLimit = selectionLimit;
    }

    /**
     * Returns a new list of checked items in list order; a null or empty users list gives an empty
     * list, not null.
     */
    public List<ContactItem> getCheckedItems() {
        List<ContactItem> checkedItems = new ArrayList<>();
        if (users == null || users.isEmpty()) {
            return checkedItems;
        }
        for (ContactItem item : users) {
            if (item.isChecked()) {
                checkedItems.add(item);
            }
        }
        return checkedItems;
    }

    public int getSelectionLimit() {
        return selectionLimit;
    }

    /**
     * Replaces every entry whose uid matches, not just the first. Example: with 2 header rows, a
     * match at index 3 refreshes adapter position 5.
     */
    public void updateItem(ContactItem modified) {
        if (users == null || modified == null) {
            return;
        }
        for (int i = 0; i < users.size(); i++) {
            ContactItem item = users.get(i);
            if (item.getUserInfo().uid.equals(modified.getUserInfo().uid)) {
                users.set(i, modified);
                notifyItemChanged(getHeaderCount() + i);
            }
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContactViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View itemView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.contact_item_contact, parent, false);
        CheckableUserViewHolder holder = new CheckableUserViewHolder(fragment, this, itemView);
        // The holder's item is read at click time, so a reused holder reports the contact it now
        // shows; with no listener set the click is ignored.
        itemView.setOnClickListener(v -> {
            ContactItem contactItem = holder.getItem();
            if (onUserClickListener != null) {
                onUserClickListener.onUserClick(contactItem);
            }
        });
        return holder;
    }
}
