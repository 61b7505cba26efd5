/*
 * Declares long constants with one bit set each, from 0x01 doubling up to 0x200, plus
 * FLAG_MIN_VALUE, which has only the sign bit set and equals Long.MIN_VALUE.
 */
package cn.gardero.im.core.conversation.constant;

import androidx.annotation.VisibleForTesting;

public @interface ConversationFlags {

    long FLAG_1 = 0x01;
    long FLAG_2 = 0x02;
    long FLAG_4 = 0x04;
    long FLAG_8 = 0x08;
    long FLAG_16 = 0x10;
    long FLAG_32 = 0x20;
    long FLAG_64 = 0x40;
    long FLAG_128 = 0x80;
    long FLAG_256 = 0x100;
    long FLAG_512 = 0x200;


    @VisibleForTesting
    long FLAG_MIN_VALUE = 0x8000_0000_0000_0000L;

}
