package cn.gardero.im.model;

import androidx.annotation.Keep;

/**
 * A member to add to (or create) a group, with its role.
 */
@Keep
public class MemberParam {
    public String appUid;
    public int role;
}
