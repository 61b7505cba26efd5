package com.dravira.earlyaccess.im.kit.annotation;

import com.dravira.earlyaccess.chat.kit.conversationlist.notification.Notification;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The status notification class a notification view holder shows (NotificationViewHolderRegistry).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface NotificationType {
    Class<? extends Notification> value();
}
