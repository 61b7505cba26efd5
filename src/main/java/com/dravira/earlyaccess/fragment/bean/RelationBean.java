/*
 * Describes the relation to a source: blocked and friend flags, both false unless the JSON sets
 * them, plus the source id, numeric type and name.
 */
package com.dravira.earlyaccess.fragment.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RelationBean implements Serializable {
  @SerializedName("blocked")
  public boolean blocked = false;
  @SerializedName("friend")
  public boolean friend = false;
  @SerializedName("sourceId")
  public String sourceId;
  /**
   * Defaults to 0 when the JSON omits it.
   */
  @SerializedName("sourceType")
  public int sourceType;

  @SerializedName("sourceName")
  public String sourceName;

  @Override
  public String toString() {
    return "RelationBean{" +
            "blocked=" + blocked +
            "friend=" + friend +
            "sourceId=" + sourceId +
            "sourceType=" + sourceType +
            "sourceName=" + sourceName +
            '}';
  }
}
