/*
 * User row that adds a checkbox mirroring the item's checked and enabled flags, on top of the base
 * user row binding.
 */
package com.dravira.earlyaccess.chat.kit.contact.pick.viewholder;

import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.kit.contact.item.ContactItem;
import com.dravira.earlyaccess.chat.kit.contact.pick.CheckableUserListAdapter;
import com.dravira.earlyaccess.chat.kit.contact.viewholder.UserViewHolder;

public class CheckableUserViewHolder extends UserViewHolder {
    @BindView(R.id.checkbox)
    CheckBox checkBox;

    public CheckableUserViewHolder(Fragment fragment, CheckableUserListAdapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    public void bind(ContactItem contactItem) {
        super.bind(contactItem);
        // Every branch below sets visibility again, because recycled holders keep the state of the
        // row they showed before.
        checkBox.setVisibility(View.VISIBLE);
        if (!contactItem.isEnabled()) {
            // 不可选时：已选中则显示勾选框，否则隐藏
            if (contactItem.isChecked()) {
                checkBox.setVisibility(View.VISIBLE);
            } else {
                checkBox.setVisibility(View.GONE);
            }
            // Disabled rows always show a ticked box, so a disabled item that started checked
            // reads as already picked.
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(contactItem.isChecked());
            checkBox.setVisibility(View.VISIBLE);
        }
        // Set last so that a disabled row's box cannot be toggled.
        checkBox.setEnabled(contactItem.isEnabled());
    }
}
