/*
 * Inert HTTP DNS hooks: every callback does nothing, and getMode reports 0. getSupportDomains
 * offers no domain table.
 */
package com.pp.downloadx.customizer;

import com.pp.downloadx.customizer.interfaces.IHttpDnsCustomizer;
import com.pp.downloadx.interfaces.IDTaskInfo;

public class DefaultHttpDnsCustomizer implements IHttpDnsCustomizer {

    @Override
    public void onInitStart() {
        ;
    }

    @Override
    public void onInitResult(boolean success, String reason) {
        ;
    }

    @Override
    public int getMode() {
        return 0;
    }

    @Override
    public void onHttpDnsConnectStart(String type, String url, IDTaskInfo taskinfo) {
        ;
    }

    @Override
    public void onHttpDnsConnectFail(String type, String url, IDTaskInfo taskInfo) {
        ;
    }

    @Override
    public void onRequestDomainsResult(boolean success, String errMsg, String host, String[] domains) {
        ;
    }

    @Override
    public String[][] getSupportDomains() {
        // Returns null, not an empty array, so code that iterates the result has to check for null
        // first.
        return null;
    }

    @Override
    public void onReplaceHost(String ip, String url, int port, IDTaskInfo taskInfo) {
        ;
    }

    @Override
    public void onRequestDomains(String host, String[] domains) {
        ;
    }

    @Override
    public void statCannotGetDomainsForHost(String host) {
        ;
    }
}
