/*
 * Header row for groups in the contact picker; all of its content comes from its layout resource,
 * and it holds no state of its own.
 */
package com.dravira.earlyaccess.chat.kit.contact.pick.viewholder;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.kit.contact.UserListAdapter;
import com.dravira.earlyaccess.chat.kit.contact.item.DividerItem;
import com.dravira.earlyaccess.chat.kit.contact.viewholder.header.HeaderViewHolder;
import com.dravira.earlyaccess.im.kit.annotation.ViewHolderLayout;

@ViewHolderLayout(resId = R.layout.contact_header_group)
public class PickGroupViewHolder extends HeaderViewHolder<DividerItem> {
    /**
     * Just passes the fragment, adapter and row view to the base header holder.
     */
    public PickGroupViewHolder(Fragment fragment, UserListAdapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    public void bind(DividerItem itemViewModel) {
        // Do nothing
    }
}
