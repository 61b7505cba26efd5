package com.dravira.earlyaccess.net;

public class BaseException extends RuntimeException {
    /*
     * This field has been deprecated
     */
    @Deprecated
    public int errorCode = ErrorCodes.DEFAULT_ERROR_CODE;

    public String mtopErrorCode = ErrorCodes.DEFAULT_MTOP_CODE;

    public String errMsg = ErrorCodes.DEFAULT_ERROR_MESSAGE;

    /**
     * errMsg keeps its default here; only getMessage() returns the passed text.
     */
    @Deprecated
    public BaseException(int errorCode, String errMsg){
        super(errMsg);
        this.errorCode = errorCode;
    }

    /**
     * mtopErrorCode stays DEFAULT_MTOP_CODE, so code checks against it fail.
     */
    public BaseException(String errorMsg){
        super(errorMsg);
        this.errMsg = errorMsg;
    }

    /**
     * Carries both the mtop code and the message
     * @param mtopErrorCode The mtop code
     * @param errorMsg mtop message or local-custom message
     */
    public BaseException(String mtopErrorCode, String errorMsg){
        super(errorMsg);
        this.mtopErrorCode = mtopErrorCode;
        this.errMsg = errorMsg;
    }
}
