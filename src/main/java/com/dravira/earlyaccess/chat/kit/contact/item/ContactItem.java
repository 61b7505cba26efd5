/*
 * Turns a user into a row of a sectioned contact list, with a sort key and an index section taken
 * from the display name and user type. fromUserInfo chooses the key and section.
 * buildSectionedList converts every user, sorts case-insensitively on those keys and flags the
 * first item of each run of equal sections.
 */
package com.dravira.earlyaccess.chat.kit.contact.item;

import android.text.TextUtils;

import com.dravira.earlyaccess.chat.ChatFacade;
import com.dravira.earlyaccess.chat.bean.model.GroupMember;
import com.dravira.earlyaccess.chat.bean.model.UserInfo;
import com.dravira.earlyaccess.chat.kit.utils.PinyinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactItem {
    private UserInfo userInfo;

    /**
     * Stays empty for managers, system users and users with an empty display name; fromUserInfo
     * sets it only for other named users.
     */
    private String section = "";
    private String sortKey;
    private boolean firstInSection;
    private boolean enabled = true;
    private boolean checked;

    public ContactItem(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setFirstInSection(boolean firstInSection) {
        this.firstInSection = firstInSection;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isFirstInSection() {
        return firstInSection;
    }

    public String getSection() {
        return section;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public static ContactItem fromUserInfo(UserInfo userInfo) {
        ContactItem contactItem = new ContactItem(userInfo);
        String name = ChatFacade.getAccount().getDisplayName(userInfo);
        // A type that passes both isManager and isSystemUser takes this manager branch, and users
        // in either branch keep the empty section.
        if (GroupMember.isManager(userInfo.type)) {
            String key = PinyinUtils.toPinyin(name);
            if (GroupMember.isAdmin(userInfo.type)) {
                contactItem.setSortKey("#群" + key);
            } else {
                contactItem.setSortKey("#群管" + key);
            }
        } else if (GroupMember.isSystemUser(userInfo.type)) {
            contactItem.setSortKey("#群系" + PinyinUtils.toPinyin(name));
        } else {
            if (!TextUtils.isEmpty(name)) {
                String key = PinyinUtils.toPinyin(name);
                String section = key.toUpperCase();
                char firstChar = section.charAt(0);
                if (firstChar >= 'A' && firstChar <= 'Z') {
                    // 字母放第二，比 # 大
                    section = firstChar + "";
                    // Example: a pinyin key "zhang" upper-cases to "ZHANG", so the section is "Z"
                    // and the sort key stays "zhang".
                    contactItem.setSortKey(key);
                } else {
                    // 特殊字符放最后
                    section = "#";
                    // Under compareToIgnoreCase '{' sorts after every letter, so a key "123"
                    // becomes "{123" in section "#".
                    contactItem.setSortKey("{" + key);
                }
                contactItem.setSection(section);
            } else {
                // An empty sort key sorts before every other key.
                contactItem.setSortKey("");
            }
        }
        return contactItem;
    }

    public static List<ContactItem> buildSectionedList(List<UserInfo> infos) {
        // A null input gives null, while an empty list gives an empty list.
        if (infos == null) {
            return null;
        }
        List<ContactItem> list = new ArrayList<>(infos.size());

        for (UserInfo userInfo : infos) {
            ContactItem item = fromUserInfo(userInfo);
            list.add(item);
        }

        // Every branch of fromUserInfo sets a non-null sort key, which this comparator needs; the
        // sort is stable, so equal keys keep input order.
        Collections.sort(list, (o1, o2) -> o1.getSortKey().compareToIgnoreCase(o2.getSortKey()));

        String previousSection = null;
        for (ContactItem item : list) {
            String currentSection = item.getSection();
            // New items start unflagged, so this only has to set the flag and never clears it.
            if (previousSection == null || !previousSection.equals(currentSection)) {
                item.setFirstInSection(true);
            }
            previousSection = currentSection;
        }
        return list;
    }


}
