/*
 * A Notification subclass that adds no members of its own.
 */
package com.dravira.earlyaccess.chat.kit.conversationlist.notification;

public class PlainNotification extends Notification {
}
