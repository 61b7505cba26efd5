/*
 * Sends download network events to StatReport as one report each, with category houyi and a
 * subcategory naming the event. The methods share only the static event names and place their
 * arguments into fixed slots: data1 to data4, error code and error message. Every argument is
 * appended to an empty string first, so a null value is sent as the text null and a boolean as
 * true or false.
 */
package com.dravira.earlyaccess.module.download;

import com.dravira.earlyaccess.stat.report.StatReport;

public class DownloadStatReporter {
    private static String moduleName = "houyi";
    private static String initStartEvent = "init_start";
    private static String initResultEvent = "init_result";
    private static String connectStartEvent = "connect_start";
    private static String cannotGetDomainsEvent = "cannot_get_domains_for_host";
    private static String requestDomainsEvent = "request_domains";
    private static String requestDomainsResultEvent = "request_domains_result";
    private static String replaceHostEvent = "replace_host";
    private static String connectFailEvent = "connect_fail";

    public static void reportInitStart() {
        new StatReport.Builder().setCategory(moduleName).setSubCategory(initStartEvent).send();
    }

    public static void reportConnectStart(String oriUrl, String oriHost, String newUrl) {
        new StatReport.Builder().setCategory(moduleName).setSubCategory(connectStartEvent)
                .setData1(oriUrl + "").setData2(oriHost + "").setData3(newUrl + "").send();
    }

    public static void reportInitResult(boolean success, String errorMsg) {
        // The success flag fills the error code slot as "true" or "false". The error message is
        // attached only on failure, so a success report carries none even when errorMsg is set.
        StatReport.Builder builder = new StatReport.Builder().setCategory(moduleName).setSubCategory(initResultEvent).setErrorCode(success + "");
        if (!success) builder.setErrorMessage(errorMsg + "");
        builder.send();
    }

    public static void reportCannotGetDomains(String host) {
        // The host goes into the error code slot, not a data slot.
        new StatReport.Builder().setCategory(moduleName).setSubCategory(cannotGetDomainsEvent)
                .setErrorCode(host + "").send();
    }

    public static void reportRequestDomains(String url, String host) {
        new StatReport.Builder().setCategory(moduleName).setSubCategory(requestDomainsEvent)
                .setErrorCode(url + "").setErrorMessage(host + "").send();
    }

    public static void reportRequestDomainsResult(boolean success, String host, String msg, String ips) {
        new StatReport.Builder().setCategory(moduleName).setSubCategory(requestDomainsResultEvent)
                .setErrorCode(success + "").setErrorMessage(host + "").setData1(msg + "").setData2(ips + "").send();
    }

    public static void reportReplaceHost(String oriHost, String ip, int retryCount, String oriUrl) {
        new StatReport.Builder().setCategory(moduleName).setSubCategory(replaceHostEvent)
                .setData1(oriHost + "").setData2(ip + "").setData3(retryCount + "").setData4(oriUrl + "").send();
    }

    public static void reportConnectFail(String oriUrl, String newUrl, String eMsg) {
        new StatReport.Builder().setCategory(moduleName).setSubCategory(connectFailEvent)
                .setData1(oriUrl + "").setData2(newUrl + "").setData3(eMsg + "").send();
    }
}
