package cn.gardero.im.core.entity.message.attitude;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * One attitude (reaction) on a message and the users who set it.
 */
@Keep
public class MessageAttribute {
    public String attributeId;
    public String attributeName;
    public String attitudeIcon;
    public List<AppUidWithTime> appUids = new ArrayList<>();
}
