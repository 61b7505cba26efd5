/*
 * Contract for entities that report their integer item type through one getter.
 */
package com.dravira.earlyaccess.chat.bean.message;

public interface ItemTyped {

    /**
     * @return 获取实体类的item类型。
     */
    int getItemType();
}
