/*
 * Keeps a store of group announcements as JSON strings keyed by group id, in a store whose name
 * starts with the current user's id string, plus a separate store named install; loadAnnouncement
 * parses an entry with Gson and returns null when it is empty or cannot be parsed.
 */
package com.dravira.earlyaccess.chat.kit.group.announcement;

import android.text.TextUtils;

import cn.gardero.im.model.GroupAnnouncement;

import com.google.gson.Gson;
import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.util.PrefsStore;

public class AnnouncementCache {
  public static PrefsStore getAnnouncementCache() {
    return PrefsStore.of(TalkApp.getContext(), UserInfoController.getUidString() + "/groupAnnouncement");
  }

  public static PrefsStore getInstallCache() {
    return PrefsStore.of(TalkApp.getContext(), "install");
  }

  public static GroupAnnouncement loadAnnouncement(String groupId) {
    String content = AnnouncementCache.getAnnouncementCache().getString(groupId);
    if (!TextUtils.isEmpty(content)) {
      try {
        return new Gson().fromJson(content, GroupAnnouncement.class);
      } catch (Exception e) {
        // An entry that fails to parse is deleted, so later loads for this group find nothing and
        // return null without parsing again.
        AnnouncementCache.getAnnouncementCache().remove(groupId);
      }
    }
    return null;
  }
}
