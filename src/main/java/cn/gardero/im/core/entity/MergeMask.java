/*
 * Declares int bit masks for merging messages; each sets a single bit.
 */
package cn.gardero.im.core.entity;

/**
 * 消息合并掩码
 */
public @interface MergeMask {
    int MASK_1 = 1; // 00000000 00000000 00000000 00000001
    int MASK_2 = 2; // 00000000 00000000 00000000 00000010
    int MASK_3 = 0x10000; // 00000000 00000001 00000000 00000000
}
