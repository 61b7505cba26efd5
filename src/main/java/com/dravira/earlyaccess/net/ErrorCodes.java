/*
 * Shared default values and server business error codes, used by BaseException and its callers.
 */
package com.dravira.earlyaccess.net;

public class ErrorCodes {
    /**
     * Defaults for any BaseException field that a constructor leaves unset.
     */
    public static final int DEFAULT_ERROR_CODE = -1024;
    public static final String DEFAULT_MTOP_CODE = "mtop_code_unknown";
    public static final String DEFAULT_ERROR_MESSAGE = "网络异常";

    // error codes
    // 售罄
    public static final String WELFARE_SOLD_OUT_CODE = "FAIL_BIZ_WELFARE_CODE_SOLD_OUT";
    // 任务超限
    public static final String TASK_OUT_OF_QUOTA_CODE = "FAIL_BIZ_TASK_OUT_OF_QUOTA";
}
