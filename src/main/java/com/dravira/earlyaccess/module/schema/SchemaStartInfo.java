/*
 * Carries how a launch started (start type, source and position) through the schema flow.
 * mStartType defaults to the schema type, and being Serializable it can be stored in an Intent or
 * Bundle.
 */
package com.dravira.earlyaccess.module.schema;

import java.io.Serializable;

/**
 * Description: 流程中使用的对象。
 */
public class SchemaStartInfo implements Serializable, SchemaConstants {
    // 默认以 schema 方式启动
    public String mStartType = SCHEMA_TYPE;
    public String mSource;
    public String mPos;

    /**
     * 将启动类型转换为日志上报使用的 wakeup 类型
     */
    public static String getLogWakeupType(String startType) {
        // Only the newurl type maps to "new_url"; anything else, null included, reports as
        // "schema".
        String KEY_NEW_URL = "new_url";
        if (NEWURL_TYPE.equals(startType)) {
            return KEY_NEW_URL;
        }
        return SCHEMA_TYPE;
    }

    @Override
    public String toString() {
        return "SchemaStartInfo [StartType: " + mStartType + " Source: " + mSource + " Pos: " + mPos + "]";
    }
}
