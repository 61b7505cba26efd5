/*
 * Edits a message's reaction list, where each MessageAttribute groups the users (AppUidWithTime)
 * who marked it with one attributeId. addAppUid may create a new list, so callers must keep its
 * return value; removeAppUid reports whether anything was removed.
 */
package cn.gardero.im.core.entity.message.attitude;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageAttributeUtils {

    public static List<MessageAttribute> addAppUid(List<MessageAttribute> attributes,
                                                   String appUid, String attributeId, String attributeName, String attitudeIcon) {
        if (attributes == null) {
            attributes = new ArrayList<>(1);
        }
        boolean notFound = true;
        for (MessageAttribute messageAttribute : attributes) {
            // The loop does not stop at a match, so every entry with this attributeId receives the
            // uid.
            if (TextUtils.equals(messageAttribute.attributeId, attributeId)) {
                // The membership check builds a fresh AppUidWithTime, so it relies on that class's
                // equals.
                if (!messageAttribute.appUids.contains(new AppUidWithTime(appUid))) {
                    messageAttribute.appUids.add(new AppUidWithTime(appUid));
                }
                notFound = false;
            }
        }
        // An attribute seen for the first time gets a new entry holding just this uid.
        if (notFound) {
            MessageAttribute messageAttribute = new MessageAttribute();
            messageAttribute.attributeId = attributeId;
            messageAttribute.attitudeIcon = attitudeIcon;
            messageAttribute.attributeName = attributeName;
            messageAttribute.appUids.add(new AppUidWithTime(appUid));
            attributes.add(messageAttribute);
        }
        return attributes;
    }

    public static boolean removeAppUid(List<MessageAttribute> attributes,
                                       String appUid, String attributeId) {
        if (attributes != null && !attributes.isEmpty()) {
            for (MessageAttribute messageAttribute : attributes) {
                if (TextUtils.equals(messageAttribute.attributeId, attributeId)) {
                    // Returns at the first entry whose id matches, even when that entry did not
                    // contain the uid.
                    return messageAttribute.appUids.remove(new AppUidWithTime(appUid));
                }
            }
        }
        return false;
    }
}
