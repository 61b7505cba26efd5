/*
 * Source-only string constants naming the two log categories, stat and tech.
 */
package cn.gardero.im.common.stat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 埋点类型
 */
@Retention(RetentionPolicy.SOURCE)
@interface StatType {
    String TYPE_STAT = "stat";
    String TYPE_TECH = "tech";
}
