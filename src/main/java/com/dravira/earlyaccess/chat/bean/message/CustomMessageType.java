/*
 * Names the string type tags used for custom messages and groups them into lookup collections.
 * Three sets sort tags into game, official and system messages, and two parallel lists pair eleven
 * tag names with integer codes. The two maps are built from those lists when the interface is
 * initialised. The lists must therefore be declared above the maps and kept at the same length and
 * order.
 */
package com.dravira.earlyaccess.chat.bean.message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public interface CustomMessageType {
    String gameNewsType = "custom_gameMsg_GameNews";
    String urlType = "custom_gameMsg_Url";

    String commonType = "custom_msg_common";
    String gameCommonType = "custom_gameMsg_common";
    String betaCommonType = "custom_gameMsg_betaCommon";//游戏测试通用消息
    String complaintType = "custom_Complaint";
    String complaintReplyType = "custom_Complaint_Reply";
    String officialCommonType = "custom_official_common";
    String systemTextType = "custom_system_Text";
    String joinGroupAuditType = "custom_system_JoinGroupAudit";
    String joinGroupResultType = "custom_system_JoinGroupResult";
    String friendAuditType = "custom_system_FriendAudit";
    String friendAuditResultType = "custom_system_FriendAuditResult";
    String specialTitleAwardType = "custom_SpecialTitleAward";
    String groupTipsType = "custom_GroupTips";
    String unknownType = "custom_Unknown";

    String kaUniqueType = "custom_KaUnique";

    String welfareIndependentCodeType = "custom_WelfareIndependentCode";
    String apkType = "custom_Apk";

    String gameBetaApkUploadedType = "custom_GameBetaApkUploaded";
    String gameBetaInviteType = "custom_GameBetaInvite";
    String chatGroupInviteType = "custom_ChatGroupInvite";//聊天群成员邀请

    /**
     * Prefixed local_ rather than custom_, and appears in none of the sets or lists below.
     */
    String newMsgTipsType = "local_NewMsgTips";


    String gameMsgTextType = "custom_gameMsg_Text";
    String gameMsgGameBetaInviteType = "custom_gameMsg_GameBetaInvite";//邀请公测
    String gameMsgGameBetaDelayType = "custom_gameMsg_GameBetaDelay";//延长公测
    String gameMsgGameBetaCompeteType = "custom_gameMsg_GameBetaCompete";//激励竞赛开始
    String gameMsgGameBetaCompeteNotifyType = "custom_gameMsg_GameBetaCompeteNotify";//激励竞赛通知
    String gameMsgGameBetaApkDownloadType = "custom_gameMsg_GameBetaApkDownload";//游戏公测apk下载
    String gameMsgQuestionnaireType = "custom_gameMsg_Questionnaire";//问卷调查
    String gameMsgGameBetaWelfareType = "custom_gameMsg_GameBetaWelfare";//游戏内部福利
    String gameMsgGameApkDownloadType = "custom_gameMsg_GameApkDownload";
    String gameMsgWelfareUnifiedCodeType = "custom_gameMsg_WelfareUnifiedCode";
    String gameMsgWelfareIndependentCodeType = "custom_gameMsg_WelfareIndependentCode";


    /**
     * Membership test for game-message tags. It holds eleven tags, including gameNewsType and
     * urlType, which have no code in typeCodeList.
     */
    HashSet<String> gameMsgTypeSet = new HashSet<String>() {
        {
            add(gameMsgTextType);
            add(gameMsgGameBetaInviteType);
            add(gameMsgGameBetaDelayType);
            add(gameMsgGameBetaCompeteType);
            add(gameMsgGameBetaCompeteNotifyType);
            add(gameMsgGameBetaApkDownloadType);
            add(gameMsgQuestionnaireType);
            add(gameMsgGameBetaWelfareType);
            add(gameNewsType);
            add(urlType);
            add(gameMsgGameApkDownloadType);
        }
    };

    /**
     * Holds only officialCommonType.
     */
    HashSet<String> officialTypeSet = new HashSet<String>() {
        {
            add(officialCommonType);
        }
    };

    /**
     * Covers the system text tag and the four join-group and friend audit tags.
     */
    HashSet<String> systemTypeSet = new HashSet<String>() {
        {
            add(systemTextType);
            add(joinGroupAuditType);
            add(joinGroupResultType);
            add(friendAuditType);
            add(friendAuditResultType);
        }
    };


    /**
     * Entry i here pairs with entry i of typeCodeList, so position alone sets the pairing.
     * Inserting into one list without the other shifts every later pair.
     */
    List<String> typeNameList = new ArrayList<String>() {
        {
            add(gameMsgTextType);
            add(gameMsgGameBetaInviteType);
            add(gameMsgGameBetaDelayType);
            add(gameMsgGameBetaCompeteType);
            add(gameMsgGameBetaCompeteNotifyType);
            add(gameMsgGameBetaApkDownloadType);
            add(gameMsgQuestionnaireType);
            add(gameMsgGameBetaWelfareType);
            add(gameMsgGameApkDownloadType);
            add(gameBetaInviteType);
            add(gameBetaApkUploadedType);
        }
    };
    /**
     * Codes are not in ascending order: position 7 is 114 and position 8 is 113, matching the
     * welfare and APK-download names at those positions.
     */
    List<Integer> typeCodeList = new ArrayList<Integer>() {
        {
            add(102);
            add(103);
            add(104);
            add(105);
            add(106);
            add(107);
            add(108);
            add(114);
            add(113);
            add(1004);
            add(1005);
        }
    };

    //名字转换code Map
    HashMap<String, Integer> nameToCodeMap = new HashMap<String, Integer>() {
        {
            // Loops over the name list's size and reads typeCodeList at the same index, so a
            // shorter code list throws IndexOutOfBoundsException during initialisation. Index 0,
            // for example, maps gameMsgTextType to 102.
            for (int i = 0, len = typeNameList.size(); i < len; i++) {
                String typeName = typeNameList.get(i);
                put(typeName, typeCodeList.get(i));
            }
        }
    };
    //Code转换名字Map
    HashMap<Integer, String> codeToNameMap = new HashMap<Integer, String>() {
        {
            // Reverse of nameToCodeMap, built from the same pairs; a duplicate code would let the
            // later name overwrite the earlier one.
            for (int i = 0, len = typeNameList.size(); i < len; i++) {
                String typeName = typeNameList.get(i);
                put(typeCodeList.get(i), typeName);
            }
        }
    };
}
