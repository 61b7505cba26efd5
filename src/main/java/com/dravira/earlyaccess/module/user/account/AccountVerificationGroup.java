/*
 * Groups a token with a list of verifications, mapped from JSON by Gson. equals and hashCode both
 * use the token and the array contents, so two groups with the same token and element-wise equal
 * verifications are equal and hash alike.
 */
package com.dravira.earlyaccess.module.user.account;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class AccountVerificationGroup implements Serializable {

    @SerializedName("token")
    private String token;

    @SerializedName("verifications")
    private AccountVerification[] verifications;

    public AccountVerificationGroup() {
    }

    public AccountVerificationGroup(AccountVerification[] verifications) {
        this.verifications = verifications;
    }

    public AccountVerificationGroup(String token, AccountVerification[] verifications) {
        this.token = token;
        this.verifications = verifications;
    }


    @Override

    public boolean equals(Object o) {

        if (this == o) return true;

        // Compares exact classes rather than using instanceof, so a subclass instance never equals
        // a plain group.
        if (o == null || AccountVerificationGroup.class != o.getClass()) return false;


        AccountVerificationGroup that = (AccountVerificationGroup) o;


        // Two null tokens count as equal; one null and one non-null do not.
        if (token != null ? !token.equals(that.token) : that.token != null) return false;

        // Compares element by element with each element's equals, and two null arrays count as
        // equal.
        return Arrays.equals(verifications, that.verifications);

    }

    public String getToken() {
        return token;
    }

    public AccountVerification[] getVerifications() {
        return verifications;
    }

    @Override
    public int hashCode() {

        // Arrays.hashCode is content-based, matching the Arrays.equals in equals; a null array or
        // a null token each adds 0.
        int result = verifications != null ? Arrays.hashCode(verifications) : 0;

        result = 31 * result + (token != null ? token.hashCode() : 0);

        return result;

    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setVerifications(AccountVerification[] verifications) {
        this.verifications = verifications;
    }

    /**
     * Null verifications give 0 rather than an exception.
     */
    public int size() {
        return verifications != null ? verifications.length : 0;
    }


    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("AccountVerificationGroup{");
        builder.append("verifications=").append(Arrays.toString(verifications));
        builder.append(", token='").append(token).append('\'');
        builder.append('}');
        return builder.toString();
    }

}
