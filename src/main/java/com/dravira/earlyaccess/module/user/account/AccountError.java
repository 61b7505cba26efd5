/*
 * Maps account service result codes to constants with a numeric code and a default message.
 * Constants are looked up either by name or by code, falling back to UNKNOWN_ERROR when nothing
 * matches.
 */
package com.dravira.earlyaccess.module.user.account;

public enum AccountError {

    PASSWORD_NEED_RESET(1020, "password.expired"),

    NEED_VERIFY_ACCOUNT(99998, "account.verify.need"),

    SUCCESS(20000, "success"),

    UNKNOWN_ERROR(40098, "Unknown error"),

    RISK_NEED_CHALLENGE(54000, "Operations are risky and challenging"),

    RISK_INVALID_CHALLENGE(54001, "The authentication code for the challenge is invalid");

    private final int error;

    private final String message;

    AccountError(int error, String message) {
        this.error = error;
        this.message = message;
    }

    /**
     * Matches the constant name ignoring case, so "success" and "SUCCESS" both give SUCCESS; null
     * or unknown names give UNKNOWN_ERROR.
     */
    public static AccountError forValue(String name) {
        if (name != null) {
            for (AccountError value : values()) {
                if (name.equalsIgnoreCase(value.name())) {
                    return value;
                }
            }
        }

        return UNKNOWN_ERROR;
    }

    public int getError() {
        return this.error;
    }

    public String getMessage() {
        return this.message;
    }

    /**
     * True for both risk codes, 54000 and 54001, whether the challenge is needed or its code was
     * invalid.
     */
    public boolean needChallenge() {
        return this.error == RISK_NEED_CHALLENGE.error || this.error == RISK_INVALID_CHALLENGE.error;
    }

    /**
     * Linear scan by code; for example, 1020 gives PASSWORD_NEED_RESET and 12345 gives
     * UNKNOWN_ERROR.
     */
    public static AccountError forValue(int value) {
        final AccountError[] list = values();
        for (AccountError e : list) {
            if (e.error == value) {
                return e;
            }
        }
        return UNKNOWN_ERROR;
    }

}
