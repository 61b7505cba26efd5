/*
 * Carries an evaluation request: a task id plus caller data passed through under the JSON key
 * tpdata.
 */
package com.dravira.earlyaccess.module.ajs.bean;

import com.google.gson.annotations.SerializedName;

public class AjsEvaluationBean extends AjsDefaultBean {

  /**
   * 接入方透传数据
   */
  @SerializedName("tpdata")
  public String tpData;

  /**
   * 任务ID
   */
  @SerializedName("taskId")
  public String taskId;
}
