/*
 * Keeps the state of a contact picker: the contact list, the ids that start checked, the ids that
 * cannot be picked, and a cap on how many may be checked. Each setter for contacts, selected ids
 * or disabled ids stores its list and re-runs refreshSelectionState, which turns matching items
 * checked or disabled and recounts the selectable ones. User toggles go through
 * setContactSelected, which applies the cap and publishes the changed item. searchContacts filters
 * the same item objects by display name or its pinyin form.
 */
package com.dravira.earlyaccess.chat.kit.contact.pick;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dravira.earlyaccess.chat.bean.model.UserInfo;
import com.dravira.earlyaccess.chat.kit.contact.item.ContactItem;
import com.dravira.earlyaccess.chat.kit.utils.PinyinUtils;

import java.util.ArrayList;
import java.util.List;

public class PickUserViewModel extends ViewModel {
    private MutableLiveData<ContactItem> selectionChanges;
    private List<String> disabledUserIds;
    private List<String> selectedUserIds;
    /**
     * Integer.MAX_VALUE is the default, so no cap applies until setMaxSelectCount is called.
     */
    private int maxSelectCount = Integer.MAX_VALUE;
    private List<ContactItem> contacts;
    /**
     * Number of contacts minus disabled ones, as counted by the last refresh; for example, 10
     * contacts with 3 disabled gives 7.
     */
    private int selectableCount;

    public void setMaxSelectCount(int count) {
        maxSelectCount = count;
    }

    public int getMaxSelectCount() {
        return maxSelectCount;
    }

    /**
     * setContactSelected only publishes once this has been called and the LiveData exists.
     */
    public MutableLiveData<ContactItem> getSelectionChanges() {
        if (this.selectionChanges == null) {
            this.selectionChanges = new MutableLiveData<>();
        }
        return this.selectionChanges;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    /**
     * Appends without a refresh, so the new ids only mark items at the next set call or search.
     */
    public void addDisabledUserIds(List<String> userIds) {
        if (userIds == null || userIds.isEmpty())
            return;
        if (disabledUserIds == null)
            disabledUserIds = new ArrayList<>();
        disabledUserIds.addAll(userIds);
    }

    public void setDisabledUserIds(List<String> userIds) {
        this.disabledUserIds = userIds;
        refreshSelectionState();
    }

    @NonNull
    public List<ContactItem> getSelectedContacts() {
        List<ContactItem> items = new ArrayList<>();
        if (contacts == null)
            return items;
        for (ContactItem item : contacts) {
            if (item.isEnabled() && item.isChecked()) {
                items.add(item);
            }
        }
        return items;
    }

    public void setContacts(List<ContactItem> items) {
        contacts = items;
        refreshSelectionState();
    }

    private void refreshSelectionState() {
        // With no contacts the count keeps its previous value.
        if (contacts == null || contacts.isEmpty())
            return;

        selectableCount = contacts.size();
        // Flags are only switched on here, never cleared, so an id removed from a list leaves its
        // item checked or disabled.
        for (ContactItem item : contacts) {
            if (selectedUserIds != null && !selectedUserIds.isEmpty() && selectedUserIds.contains(item.getUserInfo().uid)) {
                item.setChecked(true);
            }
            if (disabledUserIds != null && !disabledUserIds.isEmpty() && disabledUserIds.contains(item.getUserInfo().uid)) {
                item.setEnabled(false);
                selectableCount--;
            }
        }
    }

    public void setSelectedUserIds(List<String> selectedUserIds) {
        this.selectedUserIds = selectedUserIds;
        refreshSelectionState();
    }

    public int getSelectableCount() {
        return selectableCount;
    }

    /**
     * Returns null, not an empty list, when there are no contacts or nothing matches.
     */
    public List<ContactItem> searchContacts(String keyword) {
        if (contacts == null || contacts.isEmpty())
            return null;
        List<ContactItem> items = new ArrayList<>();
        for (ContactItem item : contacts) {
            UserInfo info = item.getUserInfo();
            if (TextUtils.isEmpty(info.displayName))
                continue;
            String pinyin = PinyinUtils.toPinyin(info.displayName);
            // The keyword is uppercased only for the pinyin match; for example, "li" matches a
            // pinyin form containing "LI".
            if (info.displayName.contains(keyword) || pinyin.contains(keyword.toUpperCase())) {
                items.add(item);
                // Matched items get the same disabled and checked marks as a refresh, so ids added
                // without a refresh still apply.
                if (disabledUserIds != null && disabledUserIds.contains(info.uid)) {
                    item.setEnabled(false);
                }
                if (selectedUserIds != null && selectedUserIds.contains(info.uid)) {
                    item.setChecked(true);
                }
            }
        }
        if (items.isEmpty())
            return null;
        return items;
    }

    public boolean setContactSelected(ContactItem item, boolean select) {
        // With a cap of 3 and 3 enabled items checked, a fourth select returns false and leaves
        // the item unchanged; deselecting is never refused.
        if (select && getSelectedContacts() != null && getSelectedContacts().size() >= maxSelectCount)
            return false;
        item.setChecked(select);
        if (selectionChanges != null)
            selectionChanges.setValue(item);
        return true;
    }
}
