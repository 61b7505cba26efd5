package com.dravira.earlyaccess.im.kit.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * An action of a chat input extension item. The method takes (View container, Conversation); with
 * several such methods the user picks one from a list.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ExtMenuItem {
    String title() default "";

    int titleResId() default 0;
}
