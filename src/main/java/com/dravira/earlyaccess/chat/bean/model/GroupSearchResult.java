package com.dravira.earlyaccess.chat.bean.model;

import java.util.List;

/**
 * A group found by a search, with the member names that matched when the group name did not.
 */
public class GroupSearchResult {
    public GroupInfo groupInfo;
    public List<String> matchedMembers;
}
