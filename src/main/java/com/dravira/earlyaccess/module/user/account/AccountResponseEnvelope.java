/*
 * Wraps an account response as the status, message and data fields of a JSON reply. fillResponse
 * must be called after parsing to copy status and message into the data, creating an empty
 * AccountResponse when data is absent.
 */
package com.dravira.earlyaccess.module.user.account;

import com.google.gson.annotations.SerializedName;

public class AccountResponseEnvelope {

    private static final String TAG = "AccountResponseData";

    @SerializedName("status")
    private int status;

    @SerializedName("message")
    private String message;

    /**
     * The status overwrites whatever code the data held, including the SUCCESS default set by the
     * AccountResponse constructor.
     */
    public void fillResponse() {
        if (data == null) {
            data = new AccountResponse();
        }
        AccountResponse response = data;
        response.error = status;
        response.msg = message;
    }

    @SerializedName("data")
    public AccountResponse data;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("AccountResponseData{");
        builder.append("accountResponse=").append(data);
        builder.append(", status=").append(status);
        builder.append(", message='").append(message).append('\'');
        builder.append('}');
        return builder.toString();
    }

}
