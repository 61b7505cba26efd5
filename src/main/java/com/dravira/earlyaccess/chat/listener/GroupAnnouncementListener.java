/*
 * Listener receiving a group's announcement together with its numeric group id.
 */
package com.dravira.earlyaccess.chat.listener;

import cn.gardero.im.model.GroupAnnouncement;

public interface GroupAnnouncementListener {
    void onAnnouncement(long groupId, GroupAnnouncement groupAnnouncement);
}
