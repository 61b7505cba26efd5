package com.dravira.earlyaccess.im.kit.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Content layout of a message view holder for messages the user sent; wins over ViewHolderLayout.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SendLayout {
    int resId();
}
