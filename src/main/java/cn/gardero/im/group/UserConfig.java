package cn.gardero.im.group;

import androidx.annotation.Keep;

/**
 * The user's setting for one conversation (cs/app/userConfig.list): muted and/or pinned.
 */
@Keep
public class UserConfig {
    public String targetId;
    public int targetType;
    public int mute;
    public int stick;
}
