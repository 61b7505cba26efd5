package com.dravira.earlyaccess.im.kit.annotation;

import com.dravira.earlyaccess.chat.bean.message.MessageContent;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The message content classes a message view holder shows (MessageViewHolderRegistry).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageContentType {
    Class<? extends MessageContent>[] value();
}
