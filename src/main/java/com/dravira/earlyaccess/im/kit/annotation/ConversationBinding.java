package com.dravira.earlyaccess.im.kit.annotation;

import com.dravira.earlyaccess.chat.bean.model.Conversation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The conversation type and line a conversation list view holder shows
 * (ConversationViewHolderRegistry).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ConversationBinding {
    Conversation.ConversationType type();

    int line() default 0;
}
