/*
 * Keep-annotated holder that pairs an sn string with nested extra data whose content carries a
 * message.
 */
package com.dravira.earlyaccess.fragment.bean.group;

import androidx.annotation.Keep;

@Keep
public class GroupVerifyInfo {
    public String additiveSn;
    public VerifyExtData exData;

    /**
     * Always creates a fresh exData, in which captcha and sn stay null.
     */
    public GroupVerifyInfo(String sn, String msg) {
        this.additiveSn = sn;
        exData = new VerifyExtData();
        exData.content = msg;
    }

    @Keep
    public static class VerifyExtData {
        public String content;
        public String captcha;
        public String sn;
    }

}
