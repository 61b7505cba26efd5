package cn.gardero.im.group;

import androidx.annotation.Keep;

import cn.gardero.im.model.GroupInfo;

/**
 * Data of a group API answer.
 */
@Keep
public class GroupInfoResult {
    public GroupInfo group;
}
