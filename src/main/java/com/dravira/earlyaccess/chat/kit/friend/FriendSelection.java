/*
 * Holds a key and whether it is checked, as a plain mutable pair.
 */
package com.dravira.earlyaccess.chat.kit.friend;

public class FriendSelection {
    public String key;
    public boolean checked;

    public FriendSelection(String key, boolean checked) {
        this.key = key;
        this.checked = checked;
    }
}
