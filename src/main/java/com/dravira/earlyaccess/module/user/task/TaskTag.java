/*
 * Pairs a tag id with a name; the constructor sets only the id.
 */
package com.dravira.earlyaccess.module.user.task;

public class TaskTag {
    public long tagId;
    public String tagName;

    public TaskTag(long tagId) {
        this.tagId = tagId;
    }
}
