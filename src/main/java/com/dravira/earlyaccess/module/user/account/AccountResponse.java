/*
 * Result of an account request: a code and message plus uid, profile, service ticket, permit type,
 * auth URI, args and verification groups, mapped from JSON by Gson. Constructors that take an
 * AccountError, or no error at all, copy a constant's code and message, so a bare instance starts
 * as SUCCESS. isSuccess then judges the stored code against a band starting at the SUCCESS code.
 */
package com.dravira.earlyaccess.module.user.account;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AccountResponse implements Serializable {

    /**
     * Stays -1 until set, marking that no uid is known.
     */
    @SerializedName("uid")
    public long uid = -1;

    @SerializedName("profile")
    public AccountBean profile;

    @SerializedName("service_ticket")
    public String serviceTicket;

    @SerializedName("permit_type")
    public int permitType;

    /**
     * These fields carry no SerializedName, so Gson matches them by field name.
     */
    public int error;

    public AccountVerificationGroup[] verificationGroups;

    public String msg;

    public String args;

    @SerializedName("auth_uri")
    private String authUri;

    public AccountResponse() {
        setAccountError(AccountError.SUCCESS);
    }

    public AccountResponse(AccountError error) {
        setAccountError(error);
    }

    public AccountResponse(AccountBean user) {
        this();
        setProfile(user);
    }

    /**
     * Assigns profile directly rather than through setProfile, with the same effect.
     */
    public AccountResponse(AccountError error, AccountBean user) {
        this(error);
        this.profile = user;
    }

    /**
     * Sets the raw code and message without going through AccountError, so any number can be
     * stored.
     */
    public AccountResponse(int error, String msg) {
        this.error = error;
        this.msg = msg;
    }

    public AccountResponse(AccountError error, String args) {
        this(error);
        this.args = args;
    }

    public String getArgs() {
        return args;
    }

    public String getAuthUri() {
        return authUri;
    }

    public int getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public AccountBean getProfile() {
        return profile;
    }

    public AccountVerificationGroup[] getVerificationGroups() {
        return verificationGroups;
    }

    public boolean isSuccess() {
        // Accepts the 100 codes from 20000 to 20099 inclusive; for example, 20001 counts as
        // success while 20100 and 40098 do not.
        return error >= AccountError.SUCCESS.getError() && error <= AccountError.SUCCESS.getError() + 99;
    }

    public void setAccountError(AccountError error) {
        this.error = error.getError();
        this.msg = error.getMessage();
    }

    public void setArgs(String args) {
        this.args = args;
    }

    public void setAuthUri(String authUri) {
        this.authUri = authUri;
    }

    public void setError(int error) {
        this.error = error;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setProfile(AccountBean profile) {
        this.profile = profile;
    }

    public void setVerificationGroups(AccountVerificationGroup[] verificationGroups) {
        this.verificationGroups = verificationGroups;
    }

    /**
     * Leaves out uid, ticket, args and verification groups.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("AccountResponse [error=").append(error).
                append(", msg=").append(msg).
                append(", obj=").append(profile).
                append("]");
        return builder.toString();
    }

}
