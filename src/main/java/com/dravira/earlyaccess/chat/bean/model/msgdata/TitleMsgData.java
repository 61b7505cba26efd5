/*
 * Title card payload carrying the user, level, icon, text, source text and title type.
 */
package com.dravira.earlyaccess.chat.bean.model.msgdata;

public class TitleMsgData extends CustomMessageData {

    public long appUid;

    public long titleLevel;

    public String appUname;

    public String appIcon;

    public String titleText;

    public String sourceText;

    public int titleType;
}
