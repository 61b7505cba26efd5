/*
 * Annotation type that only declares four integer constants, zero through three.
 */
package com.dravira.earlyaccess.chat.kit.conversationlist.viewholder;

public @interface ViewHolderTypes {
    int TYPE_ZERO = 0;
    int TYPE_ONE = 1;
    int TYPE_TWO = 2;
    int TYPE_THREE = 3;
}
