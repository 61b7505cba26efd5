package com.dravira.earlyaccess.module.download.ui;

import com.dravira.earlyaccess.module.download.NBTaskInfo;

/**
 * One row of a download list: a section header or a task. The edit and selection flags are set by
 * TaskInfoViewModel and the task row's provider.
 */
public class DownloadItem {
    public static final int TYPE_TASK = 0;
    public static final int TYPE_HEADER = 1;

    private final int type;
    private final NBTaskInfo taskInfo;
    private final String title;
    private boolean editing;
    private boolean selected;

    private DownloadItem(int type, NBTaskInfo taskInfo, String title) {
        this.type = type;
        this.taskInfo = taskInfo;
        this.title = title;
    }

    public static DownloadItem task(NBTaskInfo taskInfo) {
        return new DownloadItem(TYPE_TASK, taskInfo, null);
    }

    public static DownloadItem header(String title) {
        return new DownloadItem(TYPE_HEADER, null, title);
    }

    public int getType() {
        return type;
    }

    public boolean isTask() {
        return type == TYPE_TASK;
    }

    public NBTaskInfo getTaskInfo() {
        return taskInfo;
    }

    public String getTitle() {
        return title;
    }

    public boolean isEditing() {
        return editing;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
