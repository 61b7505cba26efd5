/*
 * Carries an account error as a numeric code, a message, optional args text and optional
 * verification groups, built either field by field or from an AccountError constant. The
 * verification-group constructor always marks the response as NEED_VERIFY_ACCOUNT, tying the
 * groups to code 99998.
 */
package com.dravira.earlyaccess.module.user.account;

import java.io.Serializable;

public class AccountErrorResponse implements Serializable {

    /**
     * Defaults to 0, and msg defaults to an empty string, so a bean made with the no-argument
     * constructor has no null message.
     */
    private int error = 0;

    private String msg = "";

    private String args;

    private AccountVerificationGroup[] verificationGroups;

    public AccountErrorResponse() {
    }

    public String getArgs() {
        return args;
    }

    public int getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public AccountVerificationGroup[] getVerificationGroups() {
        return verificationGroups;
    }

    public void setArgs(String args) {
        this.args = args;
    }

    public void setError(int error) {
        this.error = error;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setVerificationGroups(AccountVerificationGroup[] verificationGroups) {
        this.verificationGroups = verificationGroups;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Leaves out args and the verification groups.
        builder.append("AccountErrorResponse [error=").append(error).
                append(", msg=").append(msg).
                append("]");
        return builder.toString();
    }

    public AccountErrorResponse(int error, String msg) {
        this.error = error;
        this.msg = msg;
    }

    public AccountErrorResponse(int error, String msg, AccountVerificationGroup[] verificationGroups) {
        this.error = error;
        this.msg = msg;
        this.verificationGroups = verificationGroups;
    }

    public AccountErrorResponse(int error, String msg, AccountVerificationGroup[] verificationGroups, String args) {
        this.error = error;
        this.msg = msg;
        this.verificationGroups = verificationGroups;
        this.args = args;
    }

    /**
     * Copies the code and message out of the constant; args and the groups stay null.
     */
    public AccountErrorResponse(AccountError error) {
        this.error = error.getError();
        this.msg = error.getMessage();
    }

    /**
     * Delegates first, so error and msg become 99998 and the verification message, then attaches
     * the groups by reference.
     */
    public AccountErrorResponse(AccountVerificationGroup[] verificationGroups) {
        this(AccountError.NEED_VERIFY_ACCOUNT);
        this.verificationGroups = verificationGroups;
    }

}
