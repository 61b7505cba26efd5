/*
 * Supplies the download library with its HTTP DNS settings and turns each of its DNS callbacks
 * into a call to DownloadStatReporter. getMode reads an integer mode from remote config, and
 * getSupportDomains hands over two fixed host lists as the two rows of a 2D array. Callbacks that
 * carry a task pass its unique ID, or an empty string when the task is null. Callbacks that carry
 * domain arrays pass them flattened to one comma-joined string by transDomains.
 */
package com.dravira.earlyaccess.module.download;

import com.dravira.earlyaccess.util.ParseUtils;
import com.dravira.earlyaccess.orange.OrangeHelper;
import com.pp.downloadx.customizer.interfaces.IHttpDnsCustomizer;
import com.pp.downloadx.interfaces.IDTaskInfo;

public class NBHttpDnsCustomizer implements IHttpDnsCustomizer {
    /**
     * Returned as the first row of getSupportDomains. They are kept apart from the second list so
     * the library can tell the two groups apart.
     */
    private static String[] primaryDomains = {
            "napk.wandoujia.com",
            "oss.ucdl.pp.uc.cn"
    };

    /**
     * Returned as the second row of getSupportDomains.
     */
    private static String[] secondaryDomains = {
            "android-apps.25pp.com",
            "android-apps.pp.cn",
            "ucan.25pp.com",
            "alissl.ucdl.pp.uc.cn",
            "ucdl.ac.uc.cn",
            "iscsi.ucdl.pp.uc.cn",
            "ucdl.25pp.com",
            "ucdl.down.uc.cn"
    };

    /**
     * Joins the domains with commas and no spaces, so ["a", "b", "c"] gives "a,b,c". A null or
     * empty array gives "", and a single entry gives that entry alone.
     */
    private String transDomains(String[] domains) {
        StringBuilder builder = new StringBuilder();
        if (domains != null) {
            int length = domains.length;
            int pos = 0;
            for (String domain : domains) {
                builder.append(domain);
                // pos is compared before it is incremented, so a comma follows every entry but the
                // last. With length 3, pos 0 and 1 pass and pos 2 fails.
                if (pos++ < length - 1) {
                    builder.append(",");
                }
            }
        }
        return builder.toString();
    }

    @Override
    public int getMode() {
        // Reads the config value stored under key_down_httpdns_mode, with "1" as the default
        // string. The same 1 is passed to parseIntOr as its fallback.
        return ParseUtils.parseIntOr(OrangeHelper.getConfigValue("key_down_httpdns_mode", "1"), 1);
    }

    @Override
    public String[][] getSupportDomains() {
        return new String[][]{
                primaryDomains,
                secondaryDomains
        };
    }

    @Override
    public void onHttpDnsConnectFail(String originHost, String ip, IDTaskInfo taskInfo) {
        // The task is optional here. A null task is reported with an empty ID rather than skipped.
        DownloadStatReporter.reportConnectFail(originHost, ip, taskInfo == null ? "" : taskInfo.getUniqueID());
    }

    @Override
    public void onHttpDnsConnectStart(String originHost, String ip, IDTaskInfo taskInfo) {
        DownloadStatReporter.reportConnectStart(originHost, ip, taskInfo == null ? "" : taskInfo.getUniqueID());
    }

    @Override
    public void onInitResult(boolean success, String message) {
        DownloadStatReporter.reportInitResult(success, message);
    }

    @Override
    public void onInitStart() {
        DownloadStatReporter.reportInitStart();
    }

    @Override
    public void onReplaceHost(String originHost, String newHost, int time, IDTaskInfo taskInfo) {
        DownloadStatReporter.reportReplaceHost(originHost, newHost, time, taskInfo == null ? "" : taskInfo.getUniqueID());
    }

    @Override
    public void onRequestDomains(String url, String[] domains) {
        // The domain array is flattened first, so a null array is reported as "".
        DownloadStatReporter.reportRequestDomains(url, transDomains(domains));
    }

    @Override
    public void onRequestDomainsResult(boolean success, String path, String message, String[] domains) {
        DownloadStatReporter.reportRequestDomainsResult(success, path, message, transDomains(domains));
    }

    @Override
    public void statCannotGetDomainsForHost(String originHost) {
        DownloadStatReporter.reportCannotGetDomains(originHost);
    }
}
