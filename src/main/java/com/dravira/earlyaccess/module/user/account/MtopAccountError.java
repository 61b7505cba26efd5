/*
 * Names account business results by constant, each with a message text, and tells whether a result
 * should end the session.
 */
package com.dravira.earlyaccess.module.user.account;

public enum MtopAccountError {


    SUCCESS("成功"),

    FAIL_BIZ_USER_NOT_LOGIN("用户没有登录"),

    FAIL_BIZ_TELEPHONE_NOT_BIND("手机号码没绑定"),

    FAIL_BIZ_TOKEN_EXPIRED("token过期"),

    FAIL_BIZ_TOKEN_INVALID("token无效"),

    FAIL_BIZ_USER_NOT_EXIST("用户不存在");


    private final String message;


    MtopAccountError(String message) {
        this.message = message;
    }

    /**
     * Case-insensitive name match; a null or unrecognised name gives SUCCESS, so an unknown error
     * counts as success and isNeedLogout is false for it.
     */
    public static MtopAccountError forValue(String name) {
        if (name != null) {
            for (MtopAccountError value : values()) {
                if (name.equalsIgnoreCase(value.name())) {
                    return value;
                }
            }
        }

        return MtopAccountError.SUCCESS;
    }

    public String getMessage() {
        return this.message;
    }


    /**
     * True for every constant except SUCCESS.
     */
    public boolean isNeedLogout() {

        if (this == FAIL_BIZ_USER_NOT_LOGIN

                || this == FAIL_BIZ_TELEPHONE_NOT_BIND

                || this == FAIL_BIZ_TOKEN_EXPIRED

                || this == FAIL_BIZ_TOKEN_INVALID

                || this == FAIL_BIZ_USER_NOT_EXIST) {

            return true;

        }

        return false;

    }

}
