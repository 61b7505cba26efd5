/*
 * Gson-mapped, Serializable description of how joining a group is checked. It holds a name, an int
 * type matched against the four TYPE_ constants, and optional extra data carrying a question.
 * getTypeLogValue turns the type into a logging string.
 */
package com.dravira.earlyaccess.fragment.bean.group;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GroupValidation implements Serializable {

    public static final int TYPE_VERIFY_CODE = 1;
    public static final int TYPE_APPLY_FORM = 2;
    public static final int TYPE_VERIFY_QUESTION = 3;
    public static final int TYPE_QUESTION = 4;


    @SerializedName("name")
    public String name;

    @SerializedName("exData")
    public ValidateExtraData exData;

    @SerializedName("type")
    public int type;


    /**
     * Nested extra data in which only question is mapped.
     */
    public static class ValidateExtraData implements Serializable {
        @SerializedName("question")
        public String question;
    }

    /**
     * TYPE_VERIFY_CODE and any unlisted type both give the empty string. For example, type 2 gives
     * "review" and type 7 gives "".
     */
    public String getTypeLogValue(){
        switch (type){
            case TYPE_APPLY_FORM:
                return "review";
            case TYPE_VERIFY_CODE:
                return "";
            case TYPE_VERIFY_QUESTION:
                return "question";
            case TYPE_QUESTION:
                return "answer";
            default:
                return "";
        }
    }
}
