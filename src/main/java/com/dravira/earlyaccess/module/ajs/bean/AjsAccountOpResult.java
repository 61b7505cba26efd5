/*
 * Carries the outcome of an account operation: a success flag, caller data passed through under
 * the JSON key tpdata, and a type code matching one of the four constants.
 */
package com.dravira.earlyaccess.module.ajs.bean;

import com.google.gson.annotations.SerializedName;

public class AjsAccountOpResult extends AjsDefaultBean {
    public final static int TYPE_CHALLENGE = 1;
    public final static int TYPE_CHANGE_PASSWORDS = 2;
    public final static int TYPE_CHANGE_BIND = 3;
    public final static int TYPE_FORGET_PASSWORDS = 4;

    @SerializedName("result")
    public boolean result;// true验证成功/false 验证失败
    @SerializedName("tpdata")
    public String data;// 接入方透传数据
    // 1为发起验证  2 修改密码  3 绑定手机号或者邮箱 4 忘记密码

    @SerializedName("type")
    public int type;

}
