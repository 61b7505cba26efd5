/*
 * ContactItemBase subtype holding one int index, set by the constructor and changeable through
 * setIndex.
 */
package com.dravira.earlyaccess.chat.kit.contact.item;

public class IndexItem extends ContactItemBase {
    private int index;

    public IndexItem(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
