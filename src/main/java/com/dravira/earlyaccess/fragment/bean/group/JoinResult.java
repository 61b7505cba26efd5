package com.dravira.earlyaccess.fragment.bean.group;

import com.google.gson.annotations.SerializedName;

/**
 * Outcome of a join-group request.
 */
public class JoinResult {

    @SerializedName("success")
    public boolean success;

    /**
     * 1: already a member (success); -1: the group is full; 2: an answer is needed (validation
     * holds the question); 3: the request waits for review; anything else on failure: unknown.
     */
    @SerializedName("status")
    public int status;

    @SerializedName("validation")
    public GroupValidation validation;

    /** Serial number of the validation, sent back with the answer. */
    @SerializedName("additiveSn")
    public String additiveSn;

    /** The group to open after a successful join. */
    @SerializedName("group")
    public GroupDetail group;

    public boolean isSuccess() {
        return success;
    }
}
