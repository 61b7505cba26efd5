package com.dravira.earlyaccess.chat.kit.contact.item;

/**
 * Never equal to any object, not even to itself.
 */
public class NonEqualItem extends ItemBase {
    @Override
    public boolean equals(Object o) {
        // Returning false even for itself means List.contains, indexOf and remove(Object) never
        // find an instance.
        return false;
    }
}
