/*
 * Welfare task card payload adding a welfare ID and a description to the shared card fields.
 */
package com.dravira.earlyaccess.chat.bean.model.msgdata;

public class SpecialWelfareTaskMessageData extends CustomMessageData {

    public long welfareId;

    public String description;


    @Override
    public String toString() {
        // Prints welfareId and description, then the inherited display fields up to expireTimeAt.
        return "SpecialWelfareTaskMessageData{" +
                "welfareId=" + welfareId +
                ", description='" + description + '\'' +
                ", icon='" + icon + '\'' +
                ", displayMode=" + displayMode +
                ", subject='" + subject + '\'' +
                ", title='" + title + '\'' +
                ", mainText='" + mainText + '\'' +
                ", expireTimeAt=" + expireTimeAt +
                '}';
    }
}
