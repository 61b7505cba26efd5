/*
 * Carries a questionnaire request: the questionnaire id, the task it belongs to, and caller data
 * passed through under the JSON key tpdata.
 */
package com.dravira.earlyaccess.module.ajs.bean;

import com.google.gson.annotations.SerializedName;

public class AjsQuestionnaireBean extends AjsDefaultBean {

  /**
   * 接入方透传数据
   */
  @SerializedName("tpdata")
  public String tpData;

  /**
   * 问卷ID
   */
  @SerializedName("questionnaireId")
  public String questionnaireId;

  /**
   * 任务ID
   */
  @SerializedName("taskId")
  public String taskId;
}
