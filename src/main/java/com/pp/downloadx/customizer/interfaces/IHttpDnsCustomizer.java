/*
 * Configures and observes host replacement through HttpDNS: getMode returns one of the three mode
 * constants below, getSupportDomains lists the domain groups it covers, and the remaining
 * callbacks report lookups, replacements, connects and initialization.
 */
package com.pp.downloadx.customizer.interfaces;

import com.pp.downloadx.interfaces.IDTaskInfo;

public interface IHttpDnsCustomizer {

    /**
     * 默认-- 无 HttpDns
     */
    int MODE_OFF = 0;
    /**
     * 开启 仅在错误出现时
     */
    int MODE_ON_WHEN_ERROR = 1;
    /**
     * 开启 所有 等check的
     */
    int MODE_ON_FOR_ALL = 2;

    /**
     * 获取HttpDns Mode
     * @return MODE_ON_WHEN_ERROR or MODE_ON_FOR_ALL or MODE_OFF
     */
    int getMode();

    /***
     * 支持HttpDns的域名组
     */
    String[][] getSupportDomains();

    void onRequestDomains(String host, String[] backupedHosts);

    void onRequestDomainsResult(boolean canUse, String host, String errorHost, String[] domains);

    void statCannotGetDomainsForHost(String host);

    void onReplaceHost(String oldHost, String newHost, int port, IDTaskInfo taskInfo);

    /**
     * Paired start and failure reports for a connect made with the replacement host.
     */
    void onHttpDnsConnectStart(String originHost, String newHost, IDTaskInfo taskInfo);
    void onHttpDnsConnectFail(String originHost, String newHost, IDTaskInfo taskInfo);

    /**
     * 初始化开始
     */
    void onInitStart();

    /**
     * Ends what onInitStart begins, reporting success and an error message.
     */
    void onInitResult(boolean success, String errMsg);
}
