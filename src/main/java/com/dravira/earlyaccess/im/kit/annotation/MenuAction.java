package com.dravira.earlyaccess.im.kit.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A long-press menu entry of a message view holder. The method takes (View, SelectableMessage);
 * entries are sorted by ascending priority; a non-zero resId wins over the literal text.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MenuAction {
    String tag();

    String title() default "";

    int titleResId() default 0;

    int priority() default 0;

    boolean confirm() default false;

    String confirmPrompt() default "";

    int confirmPromptResId() default 0;
}
