package com.dravira.earlyaccess.chat.bean.model;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Group type: 1 normal, 2 official, 3 private, 4 official game group. 2 and 4 carry the official
 * label.
 */
@IntDef({MessageTypeDef.NORMAL, MessageTypeDef.OFFICIAL, MessageTypeDef.PRIVATE, MessageTypeDef.OFFICIAL_GAME})
@Retention(RetentionPolicy.SOURCE)
public @interface MessageTypeDef {
    int NORMAL = 1;
    int OFFICIAL = 2;
    int PRIVATE = 3;
    int OFFICIAL_GAME = 4;
}
