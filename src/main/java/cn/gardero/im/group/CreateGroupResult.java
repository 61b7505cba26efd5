package cn.gardero.im.group;

import androidx.annotation.Keep;

/**
 * Data of a group API answer.
 */
@Keep
public class CreateGroupResult {
    public long groupId;
}
