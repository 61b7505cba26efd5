package com.dravira.earlyaccess.util;

import com.dravira.earlyaccess.fragment.bean.BaseResBean;

/**
 * Copies a card's position fields down to the beans it holds, so each item can report where it
 * was shown.
 */
public class BeanUtils {

    /**
     * The card id, type, group and position of card go to target; target keeps its own item
     * position and index.
     */
    public static void fill(BaseResBean card, BaseResBean target) {
        if (card == null || target == null) {
            return;
        }
        target.cardId = card.cardId;
        target.cardType = card.cardType;
        target.cardGroupTitle = card.cardGroupTitle;
        target.cardGroupPos = card.cardGroupPos;
        target.cardPos = card.cardPos;
        target.cardIdx = card.cardIdx;
    }
}
