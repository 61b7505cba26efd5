/*
 * Holds a mobile number, questionnaire and welfare info, and an activation code. Gson fills these
 * fields from JSON, or writes them out, using the keys in each @SerializedName. The class has no
 * logic.
 */
package com.dravira.earlyaccess.module.user.task.beta;

import com.google.gson.annotations.SerializedName;
import com.dravira.earlyaccess.fragment.bean.QuestionnaireInfo;
import com.dravira.earlyaccess.fragment.bean.WelfareInfo;

public class ActivationForm {
    @SerializedName("mobile")
    public String mobile;

    @SerializedName("questionnaireInfo")
    public QuestionnaireInfo questionnaireInfo;

    @SerializedName("welfareInfo")
    public WelfareInfo welfareInfo;

    @SerializedName("activeCode")
    public String activeCode;
}
