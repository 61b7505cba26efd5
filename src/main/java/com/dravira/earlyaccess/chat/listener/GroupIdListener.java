/*
 * Listener receiving lists of group id strings and a separate onDone signal.
 */
package com.dravira.earlyaccess.chat.listener;

import java.util.List;

public interface GroupIdListener {
    void onDone();
    void onGroupIds(List<String> groupIds);
}
