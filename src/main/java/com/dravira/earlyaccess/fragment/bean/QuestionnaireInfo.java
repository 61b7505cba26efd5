/*
 * Gson-mapped questionnaire reference holding a string id, uuid, link, title and description in
 * public fields, with no checks.
 */
package com.dravira.earlyaccess.fragment.bean;

import com.google.gson.annotations.SerializedName;

public class QuestionnaireInfo {
   @SerializedName("id") public String questionnaireId;
   @SerializedName("uuid") public String uuid;
   @SerializedName("url") public String url;
   @SerializedName("title") public String title;
   @SerializedName("description") public String description;

   @Override
   public String toString() {
      // Prints questionnaireId under the JSON key name id, with every value quoted, including null
      // ones.
      return "QuestionnaireInfo{" +
              "id='" + questionnaireId + '\'' +
              ", uuid='" + uuid + '\'' +
              ", url='" + url + '\'' +
              ", title='" + title + '\'' +
              ", description='" + description + '\'' +
              '}';
   }
}
