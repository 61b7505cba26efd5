/*
 * Lists gender values, looks them up by name and gives each a fixed display label.
 */
package com.dravira.earlyaccess.module.user.account;

public enum Gender {

    MALE("MALE"),

    FEMALE("FEMALE"),

    SECRECY("SECRECY");

    private String value;

    Gender(String value) {
        this.value = value;
    }

    /**
     * Case-insensitive match on the constant name; unlike the other lookups here, a null or
     * unknown name gives null, so callers must check for it.
     */
    public static Gender forValue(String name) {
        if (name != null) {
            for (Gender gender : values()) {
                if (name.equalsIgnoreCase(gender.name())) {
                    return gender;
                }
            }
        }

        return null;
    }

    /**
     * Each current constant has its own label; the empty default is reached only if a constant is
     * added without one.
     */
    public String getGenderString() {
        switch (this) {
            case MALE:
                return "男生";
            case FEMALE:
                return "女生";
            case SECRECY:
                return "保密";
            default:
                return "";
        }
    }

    public String getValue() {
        return this.value;
    }

}
