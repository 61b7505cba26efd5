package com.dravira.earlyaccess.interlayer.ag;

/**
 * A failed IM call: the IM server's error code (a string, as the SDK reports it) and message.
 */
public class IMException extends Exception {
    private final String code;

    public IMException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "IMException{code='" + code + "', message='" + getMessage() + "'}";
    }
}
