/*
 * Shared string keys and start-type values for the schema launch flow, mixed into the classes that
 * use them.
 */
package com.dravira.earlyaccess.module.schema;

/**
 * Description: 常量
 */
public interface SchemaConstants {
    String KEY_SOURCE = "source";
    String KEY_POS = "pos";

    String SCHEMA_TYPE = "schema";
    String NEWURL_TYPE = "newurl";
}
