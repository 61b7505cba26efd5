/*
 * Group tip payload adding a separate private text and the uid it is meant for.
 */
package com.dravira.earlyaccess.chat.bean.model.msgdata;

public class GroupTipsMessageData extends CustomMessageData {
    /**
     * 私信 的独立文本
     */
    public String privateText;
    /**
     * 私信 的接受者
     */
    public long privateUid;

    @Override
    public String toString() {
        // Prints only the two private fields, none of the inherited ones.
        return "GroupTipsMessageData{" +
                "privateUid=" + privateUid +
                ", privateText='" + privateText + '\'' +
                '}';
    }
}
