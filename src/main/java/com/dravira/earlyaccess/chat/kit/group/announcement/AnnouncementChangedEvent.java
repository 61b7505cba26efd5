/*
 * Empty event that AnnouncementVM posts on EventBus after a confirm or delete.
 */
package com.dravira.earlyaccess.chat.kit.group.announcement;

public class AnnouncementChangedEvent {
}
