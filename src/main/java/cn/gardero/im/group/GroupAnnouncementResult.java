package cn.gardero.im.group;

import androidx.annotation.Keep;

import java.util.List;

import cn.gardero.im.model.GroupAnnouncement;

/**
 * Data of a group API answer.
 */
@Keep
public class GroupAnnouncementResult {
    public List<GroupAnnouncement> notices;
}
