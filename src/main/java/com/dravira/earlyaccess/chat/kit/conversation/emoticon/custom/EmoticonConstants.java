/*
 * Integer codes for the emoticon panel's normal, edit, select and delete modes.
 */
package com.dravira.earlyaccess.chat.kit.conversation.emoticon.custom;

public interface EmoticonConstants {

    int MODE_NORMAL = 0;
    int MODE_EDIT = 1;
    int MODE_SELECT = 2;
    int MODE_DELETE = 3;
}
