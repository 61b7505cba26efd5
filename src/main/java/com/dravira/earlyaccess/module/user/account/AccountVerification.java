package com.dravira.earlyaccess.module.user.account;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One way the server accepts to confirm an account operation (an SMS or e-mail code).
 */
public class AccountVerification implements Serializable {

    public enum AccountVerificationMethod {
        SMS,
        EMAIL
    }

    @SerializedName("method")
    private AccountVerificationMethod method;

    public AccountVerificationMethod getMethod() {
        return method;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AccountVerification && method == ((AccountVerification) o).method;
    }

    @Override
    public int hashCode() {
        return method != null ? method.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "AccountVerification{method=" + method + '}';
    }
}
