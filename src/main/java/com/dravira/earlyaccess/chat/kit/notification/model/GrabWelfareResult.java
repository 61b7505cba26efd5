/*
 * Plain data holder for a welfare grab result, with helpers that read its type code, claim flag
 * and end time.
 */
package com.dravira.earlyaccess.chat.kit.notification.model;

import androidx.annotation.Keep;

@Keep
public class GrabWelfareResult {
    public String code;


    public long gameId;   //gameID
    public long startTime;

    public long welfareId;
    public long endTime;

    public int type;
    public String description;
    public int codeType;
    public String name;
    public boolean grable;//code是否可以领取

    public boolean result;//是否领取

    /**
     * Compares against System.currentTimeMillis(), so endTime is taken as epoch milliseconds; an
     * unset endTime of 0 counts as expired.
     */
    public boolean isExpired(){
        return System.currentTimeMillis() > endTime;
    }

    public boolean isGet(){
        return result;
    }

    public boolean isIndependentCode(){
        return 2 == type;
    }

    public boolean isUnicode(){
        return 1 == type;
    }

}
