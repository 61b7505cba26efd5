/*
 * Runtime-visible annotation that tags a message content class with a type code and a persist
 * flag. Their defaults are 0 and PersistFlag.No_Persist.
 */
package com.dravira.earlyaccess.chat.bean.message.core;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Documented
public @interface MessageMeta {
    int type() default 0;
    PersistFlag flag() default PersistFlag.No_Persist;
}
