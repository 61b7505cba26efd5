package com.dravira.earlyaccess.module.download.ui;

/**
 * Labels of DownStateView for each download state. A task that has not started shows getText(),
 * which is getDefaultText() unless a subclass gives its own (e.g. a styled "去玩").
 */
public class BaseStateText {

    public CharSequence getText() {
        return getDefaultText();
    }

    public String getDefaultText() {
        return "下载";
    }

    public CharSequence getCreatedText() {
        return getText();
    }

    public CharSequence getWaitingText() {
        return "等待中";
    }

    public CharSequence getDownloadingText() {
        return "暂停";
    }

    public CharSequence getStopText() {
        return "继续";
    }

    public CharSequence getErrorText() {
        return "重试";
    }

    /** "打开"; DownStateView shows "安装" instead for a task that is not a release. */
    public CharSequence getCompletedText() {
        return "打开";
    }

    public CharSequence getDeletedText() {
        return "打开";
    }
}
