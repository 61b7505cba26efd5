package cn.gardero.im.group;

import androidx.annotation.Keep;

import java.util.List;

import cn.gardero.im.model.GroupInfo;

/**
 * Data of a group API answer.
 */
@Keep
public class GroupResult {
    public List<GroupInfo> groups;
}
