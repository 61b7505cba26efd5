/*
 * Header row whose content comes only from its layout resource; bind ignores the item it is given,
 * so every binding leaves the row as inflated.
 */
package com.dravira.earlyaccess.chat.kit.contact.pick.viewholder;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.kit.contact.UserListAdapter;
import com.dravira.earlyaccess.chat.kit.contact.item.DividerItem;
import com.dravira.earlyaccess.chat.kit.contact.viewholder.header.HeaderViewHolder;
import com.dravira.earlyaccess.im.kit.annotation.ViewHolderLayout;

@ViewHolderLayout(resId = R.layout.item_game_attention_header)
public class AttentionGameViewHolder extends HeaderViewHolder<DividerItem> {
    public AttentionGameViewHolder(Fragment fragment, UserListAdapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    /**
     * Nothing in the row depends on the DividerItem, so a recycled holder needs no reset.
     */
    @Override
    public void bind(DividerItem information) {

    }
}
