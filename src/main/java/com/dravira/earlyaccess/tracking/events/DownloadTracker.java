/*
 * Records download-related analytics: a pageview when the mobile network notice appears, plus
 * clicks on that notice and on the download manager, each committed at once under the "down"
 * module.
 */
package com.dravira.earlyaccess.tracking.events;

import com.dravira.earlyaccess.stat.report.LogEvent;

public class DownloadTracker {
    /**
     * 下载非wifi提醒弹框
     */
    public static void logMobileNetworkNoticePageview() {
        new LogEvent.EventBuilder("pageview")
                .module("down")
                .page("mobile_network_notice")
                .commit();
    }

    /**
     * subType becomes the item, naming which control was clicked.
     */
    public static void logDownManageClick(String subType) {
        new LogEvent.EventBuilder("click")
                .module("down")
                .page("down_manage")
                .item(subType)
                .commit();
    }

    /**
     * 下载网络确认弹窗
     */
    public static void logMobileNetworkNoticeClick(String subType) {
        new LogEvent.EventBuilder("click")
                .module("down")
                .page("mobile_network_notice")
                .item(subType)
                .commit();
    }
}
