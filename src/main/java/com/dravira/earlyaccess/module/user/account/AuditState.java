/*
 * Names audit stages with a numeric state and looks them up by constant name.
 */
package com.dravira.earlyaccess.module.user.account;

public enum AuditState {

    WAITING(0),

    AUDITING(1),

    PASS(2),

    REJECT(3);

    private final int state;

    AuditState(int state) {
        this.state = state;
    }

    /**
     * Case-insensitive match on the constant name; a null or unknown name gives REJECT, so "pass"
     * gives PASS but "passed" gives REJECT.
     */
    public static AuditState forValue(String name) {
        if (name != null) {
            for (AuditState value : values()) {
                if (name.equalsIgnoreCase(value.name())) {
                    return value;
                }
            }
        }

        return AuditState.REJECT;
    }

}
