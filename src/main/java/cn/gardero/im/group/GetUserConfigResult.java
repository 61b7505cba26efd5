package cn.gardero.im.group;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Data of a group API answer.
 */
@Keep
public class GetUserConfigResult {
    public List<UserConfig> configs;
}
