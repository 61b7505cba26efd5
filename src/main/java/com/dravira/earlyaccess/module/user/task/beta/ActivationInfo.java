/*
 * A Gson-mapped record of a mobile number, questionnaire info, welfare info and activation code.
 * It uses the same JSON keys as ActivationForm and has no behaviour.
 */
package com.dravira.earlyaccess.module.user.task.beta;

import com.google.gson.annotations.SerializedName;
import com.dravira.earlyaccess.fragment.bean.QuestionnaireInfo;
import com.dravira.earlyaccess.fragment.bean.WelfareInfo;

/**
 * 激活码数据
 */
public class ActivationInfo {


    @SerializedName("mobile")
    public String mobile;

    @SerializedName("questionnaireInfo")
    public QuestionnaireInfo questionnaireInfo;

    @SerializedName("welfareInfo")
    public WelfareInfo welfareInfo;

    @SerializedName("activeCode")
    public String activeCode;
}
