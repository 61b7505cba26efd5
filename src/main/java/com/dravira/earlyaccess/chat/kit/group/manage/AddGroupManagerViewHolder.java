/*
 * A list row for adding a manager whose look comes wholly from the layout named in the annotation;
 * bind ignores the item, so the row shows the same content every time.
 */
package com.dravira.earlyaccess.chat.kit.group.manage;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.kit.contact.UserListAdapter;
import com.dravira.earlyaccess.chat.kit.contact.item.ItemBase;
import com.dravira.earlyaccess.chat.kit.contact.viewholder.footer.FooterViewHolder;
import com.dravira.earlyaccess.im.kit.annotation.ViewHolderLayout;

@ViewHolderLayout(resId = R.layout.group_manage_item_add_manager)
public class AddGroupManagerViewHolder extends FooterViewHolder<ItemBase> {

	public AddGroupManagerViewHolder(Fragment fragment, UserListAdapter adapter, View itemView) {
		super(fragment, adapter, itemView);
	}

	@Override
	public void bind(ItemBase item) {

	}
}
