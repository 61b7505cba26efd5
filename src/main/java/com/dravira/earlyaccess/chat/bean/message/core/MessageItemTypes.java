/*
 * Holds int constants that tag message items by kind. Content classes pass one to the MessageMeta
 * annotation or return one from getItemType. The constants are implicitly public, static and
 * final.
 */
package com.dravira.earlyaccess.chat.bean.message.core;

public interface MessageItemTypes {
    int itemType0 = 0;
    int itemType1 = 1;
    int itemType2 = 2;
    int itemType3 = 3;
    int itemType4 = 4;
    int itemType5 = 5;
    int itemType6 = 6;
    int itemType7 = 7;

    int itemType80 = 80;
    int itemType90 = 90;

    int itemType100 = 100;
    int itemType104 = 104;
    int itemType105 = 105;
    int itemType106 = 106;
    int itemType107 = 107;
    int itemType108 = 108;
    int itemType109 = 109;
    int itemType110 = 110;
    int itemType111 = 111;
    int itemType112 = 112;
    int itemType113 = 113;
    int itemType114 = 114;
    int itemType115 = 115;
    int itemType117 = 117;

    int itemType1000 = 1000;
    int itemType1001 = 1001;
    int itemType1003 = 1003;
    //游戏内测邀请
    int betaTaskType = 1004;
    /**
     * GameBetaTaskMessageContent.isApkUpload compares its item type against this value (1005).
     */
    int apkUploadType = 1005;
    int itemType1006 = 1006;
    int itemType1007 = 1007;
    int gameMsgCommonType = 1008;
    int itemType1009 = 1009;

    /**
     * These two codes are bound to ComplaintContent and ComplaintReplyContent through their
     * MessageMeta annotations.
     */
    int complaintType = 1010;
    int complaintReplyType = 1011;

}
